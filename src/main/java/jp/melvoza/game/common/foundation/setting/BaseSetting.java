/*
 * Reads entries from a ResourceBundle as trimmed strings, booleans, lists split on spaces, or
 * ordered key:value maps. A missing key reads as an empty string, which becomes false, an empty
 * list or an empty map.
 */
package jp.melvoza.game.common.foundation.setting;

import com.solvoria.android.sdk.common.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 設定ファイルから値を取得する共通処理。
 */
public abstract class BaseSetting {
	/**
	 * 指定したキーに対し文字列を設定してあるファイルより値を取得し、真偽値として返す
	 * @param key キー
	 * @return 真偽値
	 */
	protected static boolean getBoolean(String key, ResourceBundle resourceBundle) {
		String value =  getString(key, resourceBundle);
		// Only "true", in any letter case, gives true; an empty or missing value gives false.
		return Boolean.parseBoolean(value);
	}
	
	/**
	 * 指定したキーに対し文字列を設定してあるファイルより値を取得する
	 * @param key キー
	 * @return 文字列の値
	 */
	protected static String getString(String key, ResourceBundle resourceBundle) {
		String value = "";
		try {
			// Trimming removes spaces around the value, so "true " still parses as true.
			value = resourceBundle.getString(key).trim();
		} catch (MissingResourceException e) {
			// 何もしない
		}
		if (value == null) {
			value = "";
		}
		return value;
	}
	
	/**
	 * 指定したキーに対し文字列を設定してあるファイルより値を取得し、LIST化して返す
	 * @param key キー
	 * @return 文字列をリスト化したもの
	 */
	protected static List<String> getList(String key, ResourceBundle resourceBundle) {
		String str = getString(key, resourceBundle);
		List<String> list = new ArrayList<String>();
		// Splits on single spaces only, and the blank items left by repeated spaces are dropped:
		// "a  b" gives [a, b]. A tab does not split, so "a\tb" stays one item.
		String[] array = str.split(" ");
		for (String value : array) {
			value = value.trim();
			if (!StringUtil.isBlank(value)) {
				list.add(value);
			}
		}
		return list;
	}
	
	/**
	 * 指定したキーに対し文字列を設定してあるファイルより値を取得し、MAP化して返す
	 * @param key キー
	 * @return 文字列をマップ化したもの
	 */
	protected static LinkedHashMap<String, String> getMap(String key, ResourceBundle resourceBundle) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		List<String> list = getList(key, resourceBundle);
		for (String s : list) {
			// Each item must be written as key:value; only the first two parts are used.
			// "app:main:x" maps app to main, and a repeated key keeps its first position but takes
			// the later value.
			String[] keyValue = s.split(":");
			map.put(keyValue[0], keyValue[1]);
		}
		return map;
	}
}
