/*
 * Sends a last-boot date tag and a new-registration event to Growth Push, each only when
 * GameSetting.GROWTH_PUSH_SECRET is not empty.
 */
package jp.melvoza.game.common.foundation.growth;

import android.content.Context;

import com.growthpush.GrowthPush;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.melvoza.game.common.foundation.setting.GameSetting;

/**
 * Growth Pushへのイベント・タグ送信。Growth Pushの設定(シークレット)がない場合は何もしない
 * (SplashActivityが初期化しないため)。
 */
public class GrowthSendEvent {
	/** 最終起動日のタグ名 */
	private static final String TAG_LAST_BOOT = "LastBoot";
	/** 新規登録のイベント名 */
	private static final String EVENT_NEW_REGIST = "NewRegist";
	/** 日付の書式 */
	private static final String DATE_FORMAT = "yyyyMMdd";

	/**
	 * 最終起動日をタグとして送信する
	 * 
	 * @param context
	 *            起動したActivity
	 */
	public static void lastBoot(Context context) {
		if (isEnabled()) {
			// The date uses the device's default time zone and Locale.US, which keeps the yyyyMMdd
			// digits ASCII whatever the device locale.
			String today = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
			GrowthPush.getInstance().setTag(TAG_LAST_BOOT, today);
		}
	}

	/**
	 * 新規登録(ブートストラップURLの表示)をイベントとして送信する
	 */
	public static void newRegist() {
		if (isEnabled()) {
			GrowthPush.getInstance().trackEvent(EVENT_NEW_REGIST);
		}
	}

	private static boolean isEnabled() {
		return !GameSetting.GROWTH_PUSH_SECRET.equals("");
	}

	private GrowthSendEvent() {
	}
}
