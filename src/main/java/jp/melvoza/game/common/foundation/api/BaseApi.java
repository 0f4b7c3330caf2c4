/*
 * Fetches a URL with HTTP GET and returns the body as a string or as JSON. getJsonObj with only a
 * URL calls the three-argument form with no header. That form calls getJsonStr, which returns the
 * body only on status 200 and null otherwise, and turns null into an IOException, so callers see a
 * non-200 reply the same way as a network failure. Each request builds its own client and shuts it
 * down before returning, so calls share no state.
 */
package jp.melvoza.game.common.foundation.api;

import com.solvoria.android.sdk.common.util.StringUtil;

import java.io.IOException;

import jp.melvoza.game.common.foundation.util.LogUtil;
import jp.melvoza.game.common.foundation.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
	/**
	 * Charset used to decode the body; EntityUtils applies it only when the response does not
	 * declare its own charset.
	 */
	private static final String ENCODE = "UTF-8";

	/**
	 * パラメータをURLに追加して返す <br />
	 * http://XXXXXXX.html?sample=0&sample名=value url引数.追加したい引数名.追加したい引数
	 * の書式になる。
	 * 
	 * @return URL文字列
	 */
	protected static String addParamToUrl(String url, String paramName,
			String paramValue) {
		return Util.addParamToUrl(url, paramName, paramValue);
	}

	/**
	 * 指定のURLへアクセスしJSONを取得する
	 * 
	 * @param url
	 *            取得するURL
	 * @return JSONオブジェクト
	 * @throws IOException
	 * @throws JSONException
	 */
	protected static JSONObject getJsonObj(final String url) throws IOException,
			JSONException {
		return getJsonObj(url, null, null);
	}

	/**
	 * 指定のURLへアクセスしJSONを取得する
	 * 
	 * @param url
	 *            取得するURL
	 * @param headerParamName
	 *            ヘッダーパラメータ名
	 * @param headerParamValue
	 *            ヘッダーパラメータ値
	 * @return JSONオブジェクト
	 * @throws IOException
	 * @throws JSONException
	 */
	protected static JSONObject getJsonObj(final String url, String headerParamName, String headerParamValue)
			throws IOException, JSONException {
		String textStr = getJsonStr(url, headerParamName, headerParamValue);
		LogUtil.d("nose@ debug json = " + textStr);
		// A null body means getJsonStr saw a status other than 200; a body that is not valid JSON
		// instead makes the constructor below throw JSONException.
		if (textStr == null) {
			throw new IOException("response status is not 200: " + url);
		}

		return new JSONObject(textStr);
	}

	/**
	 * 指定のURLへアクセスしJSONを文字列で取得する
	 * 
	 * @param url
	 *            取得するURL
	 * @param headerParamName
	 *            ヘッダーパラメータ名
	 * @param headerParamValue
	 *            ヘッダーパラメータ値
	 * @return JSON文字列。ステータスが200以外の場合はnull
	 * @throws IOException
	 */
	protected static String getJsonStr(final String url, String headerParamName,
			String headerParamValue) throws IOException {
		HttpGet method;
		String result = null;
		DefaultHttpClient httpClient = null;
		try {
			method = new HttpGet(url);
			// The header is added only for a non-blank name, so passing null for both header
			// arguments sends a plain GET.
			if(!StringUtil.isBlank(headerParamName)) {
				method.addHeader(headerParamName, headerParamValue);
			}

			httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(method);

			LogUtil.d("nose@ debug response = " + response.getStatusLine());

			// 取得応答を文字列で取得
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Only a 200 reply reaches this read; for any other status result stays null and
				// the body is never consumed.
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity, ENCODE);
			}
		} finally {
			// Shutting down the connection manager in finally frees the connection even when
			// execute or reading the body throws; the null check covers a failure before the
			// client was created.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

}
