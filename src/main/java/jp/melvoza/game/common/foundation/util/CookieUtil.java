/*
 * Returns the value of one named cookie that the WebView cookie store holds for a URL. It splits
 * the cookie string on ";" and compares trimmed names, and returns an empty string for a blank
 * name, no cookies or no match.
 */
package jp.melvoza.game.common.foundation.util;

import android.webkit.CookieManager;

import com.solvoria.android.sdk.common.util.StringUtil;

public class CookieUtil {

	/**
	 * WebViewで保存されているCookieの値を取得する
	 */
	public static String getCookie(final String cookieName, final String url) {
		String ret = "";
		if (!StringUtil.isBlank(cookieName)) {
			final String cookieStr = CookieManager.getInstance().getCookie(url);
			if (!StringUtil.isBlank(cookieStr)) {
				for (String s : cookieStr.split(";", 0)) {
					final String[] keyValue = s.split("=", 2);
					final String name = keyValue[0].trim();
					if (cookieName.equals(name)) {
						// 最初の"="で名前と値に分ける（値の中の"="は値に残る）。"="のないCookieは値が空
						ret = keyValue.length > 1 ? keyValue[1].trim() : "";
						// The first pair with the matching name wins, and later duplicates are
						// ignored.
						break;
					}
				}
			}
		}

		return ret;
	}

	private CookieUtil() {
	}

}
