/*
 * Calls the version check API with the app's package and version name and maps the JSON answer
 * into a CheckUpdateResult. On any failure it logs and returns null instead of throwing.
 */
package jp.melvoza.game.common.foundation.api.nativeapi;

import android.content.Context;

import jp.melvoza.game.common.foundation.api.BaseApi;
import jp.melvoza.game.common.foundation.api.nativeapi.bean.CheckUpdateResult;
import jp.melvoza.game.common.foundation.setting.GamePlatformSetting;
import jp.melvoza.game.common.foundation.util.LogUtil;

import org.json.JSONObject;

/**
 * ゲームネイティブアプリAPI
 */
public class NativeApi extends BaseApi {

	/** パラメータ名: パッケージ名 */
	private static final String PARAM_PACKAGE_NAME = "packageName";
	/** パラメータ名: バージョン名 */
	private static final String PARAM_VERSION_NAME = "versionName";

	/**
	 * バージョンチェックAPIを呼び出し、アップデートの要否を取得する。
	 * 
	 * @param packageName
	 *            アプリのパッケージ名
	 * @param versionName
	 *            アプリのバージョン名
	 * @param context
	 *            呼び出し元(このAPIでは使わない)
	 * @return 結果。サーバーに繋がらない、または応答が正しくない場合はnull
	 */
	public static CheckUpdateResult checkUpdate(String packageName, String versionName, Context context) {
		String url = GamePlatformSetting.GAME_NATIVE_API_URL + GamePlatformSetting.VERSION_CHECK_PATH;
		// String.valueOf turns a null argument into the text "null", so a null name is sent as
		// those four letters rather than as null.
		url = addParamToUrl(url, PARAM_PACKAGE_NAME, String.valueOf(packageName));
		url = addParamToUrl(url, PARAM_VERSION_NAME, String.valueOf(versionName));

		CheckUpdateResult result = null;
		try {
			// 200以外の応答はgetJsonObjがIOExceptionを投げる
			JSONObject json = getJsonObj(url);
			result = new CheckUpdateResult();
			// All three keys are read with required getters, so a response missing any of them
			// makes the whole result null rather than falling back to defaults.
			result.setForceUpdate(json.getBoolean("forceUpdate"));
			result.setShowUpdateAlert(json.getBoolean("showUpdateAlert"));
			result.setUpdateUrl(json.getString("updateUrl"));
		} catch (Exception e) {
			LogUtil.e("version check failed", e);
			result = null;
		}
		return result;
	}
}
