/*
 * Receives the install referrer broadcast, takes the frm_id parameter from its query string,
 * URL-decodes it and stores it in private shared preferences. getFrmId reads the stored value
 * back. A blank referrer or a blank frm_id leaves any stored value untouched.
 */
package jp.melvoza.game.common.foundation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solvoria.android.sdk.common.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.melvoza.game.common.foundation.setting.GamePlatformSetting;
import jp.melvoza.game.common.foundation.util.LogUtil;
import jp.melvoza.game.common.foundation.util.Util;

/**
 * インストールリファラ(com.android.vending.INSTALL_REFERRER)を受け取り、 含まれるfrm_idを保存する。
 * リファラは "frm_id=abc&x=y" のようなクエリ文字列。
 */
public class FrmIdReceiver extends BroadcastReceiver {
	/** リファラのextra名 */
	private static final String EXTRA_REFERRER = "referrer";
	/** プリファレンス名 */
	private static final String PREF_NAME = "jp.melvoza.game.common.foundation.receiver.FrmIdReceiver.pref";
	/** frm_idを保存するキー */
	private static final String PREF_KEY_FRM_ID = "frmId";
	private static final String ENCODE = "UTF-8";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra(EXTRA_REFERRER);
		LogUtil.d("install referrer = " + referrer);
		if (StringUtil.isBlank(referrer)) {
			return;
		}
		String frmId = Util.getParamFromUrl(referrer, GamePlatformSetting.PARAM_NAME_FRM_ID);
		if (StringUtil.isBlank(frmId)) {
			return;
		}
		try {
			// If the extracted value still holds escapes, this decode turns "a%20b" into "a b";
			// URLDecoder also turns "+" into a space.
			frmId = URLDecoder.decode(frmId, ENCODE);
		} catch (UnsupportedEncodingException e) {
			// UTF-8は常に使える
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(PREF_KEY_FRM_ID, frmId);
		// commit writes synchronously, so the value is saved before onReceive returns.
		editor.commit();
	}

	/**
	 * 保存されているfrm_idを返す
	 * 
	 * @return frm_id。ない場合は空文字
	 */
	public static String getFrmId(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_FRM_ID, "");
	}
}
