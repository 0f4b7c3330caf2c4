/*
 * Static entry points for conversion and LTV tracking that hand each call to CampCvTrackingProc.
 * The query, launch-check, advertising-flag and config calls run on the caller's thread and return
 * CampCvTrackingProc's result. Every browser-launch and conversion-send call instead starts a new
 * thread for that call and returns at once, so the caller gets no result or error back. Separate
 * calls are not ordered against each other, and the captured Context is used from the worker
 * thread.
 */
package jp.co.cyberagent.camp.tracking;

import android.content.Context;

import java.util.Map;

/**
 * CV計測クラス
 */
public final class CampCvTracking {
	
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private CampCvTracking() {}
	
	/**
	 * query文字列取得用
	 */
	public static String getAplIdQuery(final Context context) {
		return CampCvTrackingProc.getAplIdQuery(context);
	}
	/**
	 * Launchチェックメソッド【アプリの起動有無チェック】
	 */
	public static boolean isAlreadyLaunched(final Context context) {
		return CampCvTrackingProc.isLaunched(context);
	}
	/**
	 * CVブラウザー起動メソッド
	 * オプションはここでは指定不可
	 */
	public static final void launchBrowserForCvTracking(final Context context) {
		// A new thread is made for each call, not taken from a pool. Two quick calls can run in
		// parallel with no set order, and an exception stays on the worker thread.
		Thread t = new Thread(new Runnable(){
			@Override
			public void run(){
				CampCvTrackingProc.launchBrowserForCvTracking(context);
			}
		});
		t.start();
	}
	/**
	 * LTVブラウザー起動メソッド
	 * オプションはここでは指定不可
	 */
	public static final void launchBrowserForLtvTracking(final Context context) {
		Thread t = new Thread(new Runnable(){
			@Override
			public void run(){
				CampCvTrackingProc.launchBrowserForLtvTracking(context);
			}
		});
		t.start();
	}
	/**
	 * SDKブラウザー起動メソッド【SendAction】
	 * オプションはここでは指定不可
	 */
	public static final void launchBrowserForSendAction(final Context context) {
		Thread t = new Thread(new Runnable(){
			@Override
			public void run(){
				// Passes null options, so this is the same as calling
				// launchBrowserForSendActionWithOptions with no options map.
				CampCvTrackingProc.launchBrowserForSendAction(context, null);
			}
		});
		t.start();
	}
	/**
	 * オプション指定可能
	 * SDKブラウザー起動メソッド【SendAction】
	 */
	public static final void launchBrowserForSendActionWithOptions(final Context context, final Map<String, String> options) {
		Thread t = new Thread(new Runnable(){
			@Override
			public void run(){
				CampCvTrackingProc.launchBrowserForSendAction(context, options);
			}
		});
		t.start();
	}
	
	/**
	 * CV送信メソッド
	 */
	public static final void sendConversion(final Context context, final int cvid) {
		Thread t = new Thread(new Runnable(){
			@Override
			public void run(){
				CampCvTrackingProc.sendConversion(context, cvid);
			}
		});
		t.start();
	}
	/**
	 * 初回起動時のCV送信メソッド
	 */
	public static final void sendConversionForFirstLaunch(final Context context, final int cvid) {
		Thread t = new Thread(new Runnable(){
			@Override
			public void run(){
				CampCvTrackingProc.sendConversionForFirstLaunch(context, cvid);
			}
		});
		t.start();
	}
	/**
	 * オプション指定可能
	 * 初回起動時のCV送信メソッド
	 */
	public static final void sendConversionForFirstLaunchWithOptions(final Context context,
			final int cvid,
			final Map<String, String> options) {
		Thread t = new Thread(new Runnable(){
			@Override
			public void run(){
				CampCvTrackingProc.sendConversionForFirstLaunchWithOptions(context, cvid, options);
			}
		});
		t.start();
	}
	
	/**
	 * オプション指定可能
	 * CVIDを指定して送信
	 */
	public static final void sendConversionWithOptions(final Context context,
			final int cvid,
			final Map<String, String> options) {
		Thread t = new Thread(new Runnable(){
			@Override
			public void run(){
				CampCvTrackingProc.sendConversionWithOptions(context, cvid, options);
			}
		});
		t.start();
	}

	/**
	 * LimitAdTrackingAPIパラメータ設定機能API
	 * enable = false:アプリが広告識別子を取得すことを許可しない
	 * enable = true :アプリが広告識別子を取得することを許可する
	 */
	public static final void setAdvertisingEnabled(final Context context, final boolean enable) {
		// Runs on the caller's thread and returns only after
		// CampCvTrackingProc.setAdvertisingEnabled has returned, unlike the send methods.
		CampCvTrackingProc.setAdvertisingEnabled(context, enable);
	}
	/**
	 * setConfigDataメソッド、Configデータ設定
	 */
	public static boolean setConfigData( Context context, String clientId, String applicationId, String url, String updateUrl) {
		// Runs on the caller's thread; the boolean is CampCvTrackingProc's result, passed through
		// unchanged.
		return CampCvTrackingProc.setConfigData( context, clientId, applicationId, url, updateUrl);
	}
}
