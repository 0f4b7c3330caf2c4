/*
 * Builds a new i4sa value. It is the current time, formatted with the tracking pattern, locale and
 * time zone, followed by a random UUID with its hyphens removed (32 hex characters).
 */
package jp.co.cyberagent.camp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import jp.co.cyberagent.camp.constant.TrackingConst;

/**
 * ClassName：AplIdGenerater <br/>
 * Description：端末識別情報（i4sa）の生成。 <br/>
 * Notes：生成日時（CAMP_APL_ID_DATE_FORMAT_PATTERN）の後ろに乱数を付けて一意にする。
 * 
 */
public final class AplIdGenerater {

	private AplIdGenerater() {}

	/**
	 * 新しい端末識別情報を生成する
	 * @return 日時文字列 + 32桁の16進乱数
	 */
	public static String generate() {
		SimpleDateFormat sdf = new SimpleDateFormat(TrackingConst.CAMP_APL_ID_DATE_FORMAT_PATTERN, TrackingConst.CAMP_DATE_LOCALE);
		// A fixed time zone makes the date prefix independent of the device setting.
		sdf.setTimeZone(TrackingConst.CAMP_DATE_TIMEZONE);
		// UUID.randomUUID は SecureRandom による乱数
		return sdf.format(new Date()) + UUID.randomUUID().toString().replace("-", "");
	}
}
