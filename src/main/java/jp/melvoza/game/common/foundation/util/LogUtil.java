package jp.melvoza.game.common.foundation.util;

import android.util.Log;

/**
 * ゲーム基盤のログ出力。すべて同じタグで android.util.Log に出力する。
 */
public class LogUtil {
	/** ログのタグ */
	private static final String TAG = "MelvozaGame";

	/**
	 * デバッグログを出力する
	 * 
	 * @param msg
	 *            メッセージ
	 */
	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * エラーログを例外と共に出力する
	 * 
	 * @param msg
	 *            メッセージ
	 * @param tr
	 *            例外
	 */
	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}

	private LogUtil() {
	}
}
