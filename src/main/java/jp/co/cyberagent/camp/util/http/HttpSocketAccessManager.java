/*
 * Static GET helpers built on HttpURLConnection. Each one sets the SDK user agent and the connect
 * timeout from TrackingConst, sends one request and disconnects in finally. accessURL returns the
 * response headers and accessURLGetContents returns the body text; both turn a non-200 status into
 * InvalidResponseCodeException and I/O failures into UnKnownHttpComunicateException.
 * isAccessibleUrl never throws and reduces the outcome to a boolean. No connection or state is
 * shared between calls.
 */
package jp.co.cyberagent.camp.util.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import jp.co.cyberagent.camp.constant.TrackingConst;
import jp.co.cyberagent.camp.util.http.exception.InvalidResponseCodeException;
import jp.co.cyberagent.camp.util.http.exception.UnKnownHttpComunicateException;

public final class HttpSocketAccessManager {
	private HttpSocketAccessManager() {}
	private static final String CLASS_ID = "HttpManager";

	/*
	 * URLアクセスを行います<br>
	 * 
	 * @param surl アクセスURL
	 * 
	 * @return ヘッダ情報
	 * 
	 * @throws InvalidResponseCodeException
	 * @throws UnKnownHttpComunicateException
	 */
	public static Map<String, List<String>> accessURL(String surl) throws InvalidResponseCodeException, UnKnownHttpComunicateException {
		// Declared before the try so the finally block can disconnect it even when a later step
		// throws.
		HttpURLConnection con = null;
		try {
			// A malformed URL throws MalformedURLException, which is an IOException, so it reaches
			// the catch below and becomes UnKnownHttpComunicateException.
			URL url = new URL(surl);

			// The https branch differs only in its logging and its cast; both branches use the
			// same connection settings.
			if (url.getProtocol().toLowerCase().equals("https")) {
				Log.i(TrackingConst.SDK_TAG, TrackingConst.MESSAGE_TYPE_INFO + CLASS_ID + ":" + "accessURL" + "; " + "Use SSL Socket");
				con = (HttpsURLConnection) url.openConnection();
			} else {
				con = (HttpURLConnection) url.openConnection();
			}

			con.setRequestProperty("USER-AGENT", TrackingConst.SDK_USER_AGENT);
			con.setRequestMethod("GET");
			// Limits only the connection setup; reading the response uses the connection's default
			// read timeout.
			con.setConnectTimeout(TrackingConst.URL_CHECK_TIMEOUT);
			// Sends the request; the response code is then read from the same exchange.
			con.getContent();
			final int response = con.getResponseCode();

			// Only 200 passes. Every other status, including a redirect the connection did not
			// follow, is thrown with its code.
			if (response != HttpURLConnection.HTTP_OK) {
				Log.w(TrackingConst.SDK_TAG, TrackingConst.MESSAGE_TYPE_WARN + CLASS_ID + ":" + "accessURL" + "; " + "NG");

				throw new InvalidResponseCodeException(response);
			}

			// ヘッダ情報を取得
			Map<String, List<String>> header = con.getHeaderFields();

			// The body is read in full but only logged. readLine drops line breaks, so the logged
			// text is the lines joined with nothing between them.
			InputStream is = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			Log.i("accessURL", sb.toString());

			return(header);
		} catch (IOException e) {
			Log.e(TrackingConst.SDK_TAG, TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "accessURL" + "; " + "IO_ERROR", e);

			throw new UnKnownHttpComunicateException(e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/*
	 * URLアクセスを行います<br>
	 * 
	 * @param surl アクセスURL
	 * 
	 * @return HTML
	 * 
	 * @throws InvalidResponseCodeException
	 * @throws UnKnownHttpComunicateException
	 */
	public static String accessURLGetContents(String surl) throws InvalidResponseCodeException, UnKnownHttpComunicateException {
		// Stays "" when the body is empty.
		String result = "";
		HttpURLConnection con = null;
		try {
			URL url = new URL(surl);

			if (url.getProtocol().toLowerCase().equals("https")) {
				Log.i(TrackingConst.SDK_TAG, TrackingConst.MESSAGE_TYPE_INFO + CLASS_ID + ":" + "accessURLGetContents" + "; " + "Use SSL Socket");
				con = (HttpsURLConnection) url.openConnection();
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			con.setRequestProperty("USER-AGENT", TrackingConst.SDK_USER_AGENT);
			con.setRequestMethod("GET");
			con.setConnectTimeout(TrackingConst.URL_CHECK_TIMEOUT);
			con.getContent();
			final int response = con.getResponseCode();

			if (response != HttpURLConnection.HTTP_OK) {
				Log.w(TrackingConst.SDK_TAG, TrackingConst.MESSAGE_TYPE_WARN + CLASS_ID + ":" + "accessURLGetContents" + "; " + "NG");

				throw new InvalidResponseCodeException(response);
			}

			// The return value is discarded; this method returns only the body.
			con.getHeaderFields();

			InputStream is = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			// Lines are joined without separators, so a body of "a\nb" returns "ab".
			result = sb.toString();
		} catch (IOException e) {
			throw new UnKnownHttpComunicateException(e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}

	/*
	 * ネットワークの状態を取得します
	 * 
	 * @param url アドレス
	 * 
	 * @return 有効:true 無効:false
	 */
	public static boolean isAccessibleUrl(String url) {
		// Starts as false so that every exception path returns false.
		HttpURLConnection con = null;
		boolean availableUrl = false;
		try {
			URL urlInfo = new URL(url);
			if (urlInfo.getProtocol().toLowerCase().equals("https")) {
				Log.i(TrackingConst.SDK_TAG, TrackingConst.MESSAGE_TYPE_INFO + CLASS_ID + ":" + "isAccessibleUrl" + "; " + "Use SSL Socket");
				con = (HttpsURLConnection) urlInfo.openConnection();
			} else {
				con = (HttpURLConnection) urlInfo.openConnection();
			}
			con.setRequestProperty("USER-AGENT", TrackingConst.SDK_USER_AGENT);
			con.setRequestMethod("GET");
			con.setConnectTimeout(TrackingConst.URL_CHECK_TIMEOUT);
			// connect followed by getResponseCode; no body is read.
			con.connect();

			// レスポンスを変数に入れる
			int nRet = con.getResponseCode();
			// 200, 301 and 302 count as reachable. HttpURLConnection follows redirects by default,
			// so a 301 or 302 reaches this check only when the connection did not follow it.
			if (nRet == HttpURLConnection.HTTP_OK
					|| nRet == HttpURLConnection.HTTP_MOVED_PERM // redirect 
					|| nRet == HttpURLConnection.HTTP_MOVED_TEMP) { // redirect
				availableUrl = true;
			} else {
				availableUrl = false;
				Log.w(TrackingConst.SDK_TAG, TrackingConst.MESSAGE_TYPE_WARN + CLASS_ID + ":" + "isAccessibleUrl" + "; " + "NG");
			}
		} catch (IOException e) {
			Log.e(TrackingConst.SDK_TAG, TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "isAccessibleUrl" + "; " + "IO_ERROR", e);
		} catch (Exception e) {
			Log.e(TrackingConst.SDK_TAG, TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "isAccessibleUrl" + "; " + "ERROR", e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return availableUrl;
	}
}
