package jp.co.cyberagent.camp.util;

/**
 * ClassName：StringUtils <br/>
 * Description：文字列操作のユーティリティ。 <br/>
 * Notes：
 * 
 */
public final class StringUtils {

	private StringUtils() {}

	/**
	 * 文字列が空かどうか判定する
	 * @param str 判定対象の文字列
	 * @return null または長さ0の場合 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
