package jp.melvoza.game.common.foundation.util;

import android.webkit.CookieManager;

import com.solvoria.android.sdk.common.util.StringUtil;

public class CookieUtil {

	/**
	 * WebViewで保存されているCookieの値を取得する
	 */
	public static String getCookie(final String cookieName, final String url) {
		// Returns "" when cookieName is blank, the URL has no cookies, or no entry matches the
		// name.
		String ret = "";
		if (!StringUtil.isBlank(cookieName)) {
			final String cookieStr = CookieManager.getInstance().getCookie(url);
			if (!StringUtil.isBlank(cookieStr)) {
				for (String s : cookieStr.split(";", 0)) {
					final String[] keyValue = s.split("=");
					final String name = keyValue[0].trim();
					if (cookieName.equals(name)) {
						// 値が空のCookieは"name="となり分割結果が1要素になる
						ret = keyValue.length > 1 ? keyValue[1].trim() : "";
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
