/*
 * Holds the shared platform settings, read from the "game_platform" bundle once when the class is
 * first used. Each constant takes its value from BaseSetting, so a missing key gives an empty
 * string or list.
 */
package jp.melvoza.game.common.foundation.setting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

public class GamePlatformSetting extends BaseSetting {
	private static final ResourceBundle resourceBundle;
	static {
		// This block must stay above the constants, since static initializers run in textual
		// order; the constants would otherwise read a null bundle. If the bundle is missing,
		// getBundle throws and the class fails to initialize.
		resourceBundle = ResourceBundle.getBundle("game_platform");
	}

	/** コイン購入ページURL */
	public static final String URL_BUY_COIN = getString("URL_BUY_COIN", resourceBundle);
	/** ゲームネイティブアプリAPIのURL */
	public static final String GAME_NATIVE_API_URL = getString("GAME_NATIVE_API_URL", resourceBundle);
	/** ゲーム共通APIのバージョンチェックのAPI */
	public static final String VERSION_CHECK_PATH = getString("VERSION_CHECK_PATH", resourceBundle);
	/** ユーザーSessionの情報を取得するAPI*/
	public static final String GAME_COMMON_API_USER_SESSION_API_URL = getString("GAME_COMMON_API_USER_SESSION_API_URL", resourceBundle);
	/** UserAgent識別子 */
	public static final String USERAGENT_CONSTANT = getString("USERAGENT_CONSTANT", resourceBundle);
	/** ログイン判定ドメインリスト */
	public static final List<String> LOGIN_DOMAIN_LIST = getList("LOGIN_DOMAIN_LIST", resourceBundle);
	/** ブラウザ起動ドメインリスト */
	public static final List<String> BROWSER_START_DOMAIN_LIST = getList("BROWSER_START_DOMAIN_LIST", resourceBundle);
	/** フッタリンク無効とするURLドメインリスト */
	public static final List<String> FOOTER_LINK_DISABLE_LIST = getList("FOOTER_LINK_DISABLE_LIST", resourceBundle);
	/** パラメータ名frm_id */
	public static final String PARAM_NAME_FRM_ID = getString("PARAM_NAME_FRM_ID", resourceBundle);
	/** デカコイン購入画面URL */
	public static final String DEKA_BUY_COIN_URL = getString("DEKA_BUY_COIN_URL", resourceBundle);
	/** 共通項目の規約ページ */
	public static final String RULES_URL = getString("RULES_URL", resourceBundle);
	/** 呼び出し用スキーマ */
	public static final LinkedHashMap<String,String> URL_SCHEMA_MAP = getMap("URL_SCHEMA_MAP", resourceBundle);

}
