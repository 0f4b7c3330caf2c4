/*
 * Holds login state, user id and name in static, app-wide fields.
 */
package jp.melvoza.game.common.foundation.data;

public class MelvozaUserData {
	// ログインしているかどうか
	public static boolean isLogin = false;
	// ユーザーIDを格納（AsId）
	public static String id = "";
	// ユーザー名
	public static String name = "";
}
