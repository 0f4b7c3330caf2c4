/*
 * Appends one encoded query parameter to an http or https URL, keeping any fragment at the end.
 */
package jp.co.cyberagent.camp.util.format.url;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import jp.co.cyberagent.camp.util.StringUtils;
import jp.co.cyberagent.camp.util.format.url.exception.InvalidUrlException;

/**
 * ClassName：UrlProcessor <br/>
 * Description：URLの加工処理。 <br/>
 * Notes：
 * 
 */
public final class UrlProcessor {

	private UrlProcessor() {}

	/**
	 * URLにクエリパラメータを追加する（#以降はそのまま末尾に残す）
	 * @param url 対象のURL（http/https）
	 * @param key パラメータ名
	 * @param value パラメータ値（UTF-8でエンコードする、nullは空文字）
	 * @return パラメータを追加したURL
	 * @throws InvalidUrlException URL不正例外
	 */
	public static String addQuery(String url, String key, String value) throws InvalidUrlException {
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(key)) {
			throw new InvalidUrlException();
		}
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			throw new InvalidUrlException();
		}
		try {
			new URL(url);
		} catch (MalformedURLException e) {
			throw new InvalidUrlException();
		}

		String base = url;
		String ref = "";
		int refIndex = url.indexOf('#');
		if (refIndex >= 0) {
			base = url.substring(0, refIndex);
			ref = url.substring(refIndex);
		}

		String connector;
		if (base.indexOf('?') < 0) {
			connector = "?";
		} else if (base.endsWith("?") || base.endsWith("&")) {
			connector = "";
		} else {
			connector = "&";
		}

		try {
			return base + connector + URLEncoder.encode(key, "UTF-8") + "="
					+ ((value == null) ? "" : URLEncoder.encode(value, "UTF-8")) + ref;
		} catch (UnsupportedEncodingException e) {
			//ありえない
			throw new InvalidUrlException();
		}
	}
}
