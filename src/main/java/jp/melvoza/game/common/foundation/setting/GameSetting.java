/*
 * Holds each app's settings, read once from the "game" bundle when the class is first used. The
 * bundle field is declared first, so it is loaded before any constant below is read. A missing key
 * gives an empty string, false or an empty list, except for the push project id, which must be
 * numeric.
 */
package jp.melvoza.game.common.foundation.setting;

import java.util.List;
import java.util.ResourceBundle;

/**
 * 個別アプリの設定を保持するクラス
 */
public class GameSetting extends BaseSetting {
	/**
	 * If the "game" bundle cannot be found, getBundle throws and every later use of this class
	 * fails.
	 */
	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("game");
	
	/** ゲームドメイン */
	public static final String GAME_DOMAIN = getString("GAME_DOMAIN", resourceBundle);

	/** ホームページURL */
	public static final String URL_HOME = getString("URL_HOME", resourceBundle);
	/** 認証ドメイン */
	public static final  String AUTH_DOMAIN = getString("AUTH_DOMAIN", resourceBundle);
	/** BasicAuth ID */
	public static final String BASICAUTH_USERNAME = getString("BASICAUTH_USERNAME", resourceBundle);
	/** BasicAuth パス */
	public static final  String BASICAUTH_PASS = getString("BASICAUTH_PASS", resourceBundle);

	/** ネイティブアプリのゲームコード	 */
	public static final String GAME_CODE = getString("GAME_CODE", resourceBundle);
	/** セッションIDのクッキー名 */
	public static final String COOKIE_NAME_SESSION = getString("COOKIE_NAME_SESSION", resourceBundle);

	/** フッタ用ページリンク */
	public static final String FOOTER_LINK_URL1 = getString("FOOTER_LINK_URL1", resourceBundle);
	/**
	 * Each footer link is read separately; a missing one is an empty string.
	 */
	public static final String FOOTER_LINK_URL2 = getString("FOOTER_LINK_URL2", resourceBundle);
	public static final String FOOTER_LINK_URL3 = getString("FOOTER_LINK_URL3", resourceBundle);
	public static final String FOOTER_LINK_URL4 = getString("FOOTER_LINK_URL4", resourceBundle);
	public static final String FOOTER_LINK_URL5 = getString("FOOTER_LINK_URL5", resourceBundle);

	/** フッタリンク無効とするURLドメインリスト */
	public static final List<String> FOOTER_LINK_DISABLE_LIST = getList("FOOTER_LINK_DISABLE_LIST", resourceBundle);
	
	/** ブラウザ起動ドメインリスト */
	public static final List<String> BROWSER_START_DOMAIN_LIST = getList("BROWSER_START_DOMAIN_LIST", resourceBundle);

	/** タイトルのボタンに文字列を表示するか否か（true：表示する　false：表示しない）*/
	public static final boolean BUTTON_TEXT = getBoolean("BUTTON_TEXT", resourceBundle);
	/** かんたんログイン無効か否か(true:かんたんログインは無効　false:かんたんログインが有効 */
	public static final boolean DISABLE_EASY_LOGIN = getBoolean("DISABLE_EASY_LOGIN", resourceBundle);

	/** BugSenseのAPIKEY */
	public static final String BUGSENSE_APIKEY = getString("BUGSENSE_APIKEY", resourceBundle);
	
	/** ハードウェアアクセラレーションをOFFにする端末モデルリスト */
	public static final List<String> DISABLE_HWA_BUILD_MODEL_LIST = getList("DISABLE_HWA_BUILD_MODEL_LIST", resourceBundle); 

	/** Push通知設定  プロジェクトID	 */
	public static final int GROWTH_PUSH_ID = Integer.parseInt(getString("GROWTH_PUSH_ID", resourceBundle));
	/** Push通知設定  シークレットキー */
	public static final String GROWTH_PUSH_SECRET = getString("GROWTH_PUSH_SECRET", resourceBundle);

	/** Push通知設定  senderID */
	public static final String GOOGLE_SENDER_ID = getString("GOOGLE_SENDER_ID", resourceBundle);

	/** ブートストラップ起動URL */
	public static final String BOOT_STRAP_URL = getString("BOOT_STRAP_URL", resourceBundle);

	/* 滞在時間計測　使用ブートストラップ数分指定 */
	public static final List<String> CAMP_TRACKING_URL = getList("CAMP_TRACKING_URL", resourceBundle);

	/* 滞在時間計測　コンバージョン計測用番号　使用ブートストラップ数分指定 */
	public static final List<String> CAMP_TRACKING_NUMBERS = getList("CAMP_TRACKING_NUMBERS", resourceBundle);
}
