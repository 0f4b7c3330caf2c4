/*
 * Stores on/off flags for background music and sound effects as booleans in a private preferences
 * file. The key is the type the caller passes, normally KEY_BGM or KEY_SE.
 */
package jp.melvoza.game.common.foundation.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SoundEnableUtil {
	private static String PREF_NAME = "jp.melvoza.game.common.foundation.util.soundenable";
	public static String KEY_BGM = "jp.melvoza.game.common.foundation.util.bgm";
	public static String KEY_SE = "jp.melvoza.game.common.foundation.util.se";
	
	public static void setSoundEnable(Context con, boolean status, String type) {
		SharedPreferences pref = con.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(type, status);
		// commit writes synchronously, so a read made right after this returns the new value.
		edit.commit();
	}
	
	public static boolean getSoundEnable(Context con, String type) {
		SharedPreferences pref = con.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A type that was never stored reads as enabled.
		return pref.getBoolean(type, true);
	}
}
