/*
 * Holds the fixed values the SDK shares: its version and user-agent string, the names of the
 * config files it stores settings in and the keys for those settings, query-parameter keys and
 * server addresses for building tracking URLs, CV period limits, and the Japan locale, Tokyo time
 * zone and date patterns for its dates. Every member is static and set when the class loads, so
 * the user-agent string reads the android.os.Build fields once, at that point. ActionForInfo and
 * ConversionForLtv build their request URLs from the KEY_* names and the ACT_INFO_URL and CV_URL
 * bases. ActionForFirstLaunch compares its flag with ACT_FLAG_OFF.
 */
package jp.co.cyberagent.camp.constant;

import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * SDKの中で使用する固定値を保持するクラスです。
 *
 */
public final class TrackingConst {

    /**
     * Version tag folded into SDK_USER_AGENT below, which joins SDK_TAG, " Version/", this value
     * and a bracketed block of the Android release, the SDK level string, product and model; as a
     * static final evaluated at class load, that string stays fixed for the process.
     */
    public static final String SDK_VER = "a3.2.2";

    /** 連携タグ */
    public static final String SDK_TAG = "CAMP_SDK";

    /** 広告IDの有効フラグ ON */
    public static final String ACT_FLAG_ON = "1";

    /** 広告IDの有効フラグ OFF */
    public static final String ACT_FLAG_OFF = "0";
    
    /** SDKのUserAgent */
    public static final String SDK_USER_AGENT = SDK_TAG + " Version/" + SDK_VER+"  (Android "
                                                + android.os.Build.VERSION.RELEASE+"; SDK/"
                                                + android.os.Build.VERSION.SDK+"; "
                                                + android.os.Build.PRODUCT+" "+android.os.Build.MODEL+")";

    /** CV設定情報を保持した設定情報ファイル */
    public static final String CV_PARAM_CONFIG_FILE = "camp_cv_param.config";
    
    /** LTV設定情報を保持した設定情報ファイル */
    public static final String LTV_PARAM_CONFIG_FILE = "camp_ltv_param.config";

    /** アプリ起動設定情報を保持した設定情報ファイル */
    public static final String APL_PARAM_CONFIG_FILE = "camp_apl_param.config";

    /** 広告IDの有効フラグの利用するパラメタ値を保持した設定ファイル */
    public static final String ADVERTISING_ENABLED_PARAM_CONFIG_FILE = "camp_advertising_enabled_param.config";    
    
    /** ブラウザ起動フラグを保持した設定情報ファイル */
    public static final String LAUNCH_CONFIG_FILE = "camp_launch.config";
    
    /** 設定定数：Key value値 INFO */
    public static final String MESSAGE_TYPE_INFO = "[CAMP:INFO]";
    
    /** 設定定数：Key value値 DEBUG */
    public static final String MESSAGE_TYPE_DEBUG = "[CAMP:DEBUG]";

    /** 設定定数：Key value値 WARN */
    public static final String MESSAGE_TYPE_WARN = "[CAMP:WARN]";

    /** 設定定数：Key value値 ERROR */
    public static final String MESSAGE_TYPE_ERROR = "[CAMP:ERROR]";
    
    /** 媒体からのリファラー値の取得キー */
    public static final String CAMP_REFERRER_HEADER = "camp";
    
    /** 媒体の追加パラメタを保持する設定ファイル */
    public static final String CV_PAGE_URL_CONFIG_FILE =  "camp_url.config";
    
    /** 媒体の追加パラメタを保持する設定ファイルの更新情報を保持する設定ファイル */
    public static final String UPDATE_CV_PAGE_URL_CONFIG_FILE =  "camp_update_url.config";
    
    /** CV設定の有効期限を保持する設定ファイル */
    public static final String CV_PERIOD_CONFIG_FILE = "camp_cv_period.config";

    /** Application Launch IDファイル */
    public static final String APL_KEY_FILE = "camp_apl_key.config";

    /** URL疎通確認のタイムアウト時間 */
    public static final int URL_CHECK_TIMEOUT = 3000;

    /** モバイル区分 SP */
    public static final String MST_OS_SP_ID = "2";

    /** CV有効期限のデフォルト日数 */
    public static final int DEFAULT_CV_PERIOD_DAY = 90;

    /** CV有効期限の最大日数 */
    public static final int CUSTOM_CV_PERIOD_MAX_DAY = 180;

    /** 最大CV ID */
    public static final int MAX_CV_ID = 999;

    /** Application Launch ID 日付文字列フォーマットパータン */
    public static final String CAMP_APL_ID_DATE_FORMAT_PATTERN = "yyyyMMddHHmmssS";

    /** SDKの日付表示に使用する日付フォーマットパータン */
    public static final String CAMP_DATE_FORMAT_PATTERN = "yyyyMMdd";

    /** SDKの日付表示に使用するロケール */
    public static final Locale CAMP_DATE_LOCALE = Locale.JAPAN;

    /** SDKの日付表示に使用するタイムゾーン */
    public static final TimeZone CAMP_DATE_TIMEZONE = TimeZone.getTimeZone("Asia/Tokyo");

    /** AppLaunchのインターネット接続フラグ */
    public static final String CAMP_BROWSER_LAUNCH_ON = "1";
    /**
     * Counterpart of CAMP_BROWSER_LAUNCH_ON; both flags are the strings "1" and "0", so a stored
     * flag is matched by string equality, not as a number, and FILE_MAP below places the flag's
     * key KEY_LAUNCH_FLAG in LAUNCH_CONFIG_FILE.
     */
    public static final String CAMP_BROWSER_LAUNCH_OFF = "0";
    
    /** 送信用定数：Key［rf］ */
    public static final String KEY_RF = "rf";

    /** 送信用定数：Key［attype］ */
    public static final String KEY_MEDIA_ATTR_TYPE = "attype";

    /** 送信用定数：Key［apen］ */
    public static final String KEY_APL_ENABLED = "apen";
    
    /** 送信用定数：Key［a］ */
    public static final String KEY_ACT_FLAG = "a";

    /** 送信用定数：Key［ver］ */
    public static final String KEY_VER = "ver";

    /** 送信用定数：Key［method］ */
    public static final String KEY_METHOD = "method";

    /** 送信用定数：Key［aplid］ */
    public static final String KEY_APL_ID = "aplid";

    /** 送信用定数：Key［i4u］ */
    public static final String KEY_I4U = "i4u";

    /** 送信用定数：Key［i4sa］ */
    public static final String KEY_I4SA = "i4sa";

    /** 送信用定数：Key［i4au］ */
    public static final String KEY_I4AU = "i4au";

    /** 送信用定数：Key［sbr］ */
    public static final String KEY_SBR = "sbr";

    /*** 送信用定数：Key［cv］ */
    public static final String KEY_CV = "cv";

    /*** 送信用定数：Key［i4c］ */
    public static final String KEY_I4C = "i4c";

    /** 送信用定数：Key［attr］ */
    public static final String KEY_FB_ATTR = "attr";

    /*** 送信用定数：Key［o］ */
    public static final String KEY_OS = "o";

    /*** 送信用定数：Key［ov］ */
    public static final String KEY_OS_VER = "ov";

    /*** 送信用定数：Key［av］ */
    public static final String KEY_APL_VER = "av";

    /*** 送信用定数：Key［b］ */
    public static final String KEY_OS_ROOT = "b";

    /*** 送信用定数：Key［prc］ */
    public static final String KEY_PRC = "prc";

    /*** 送信用定数：Key［ex1］ */
    public static final String KEY_EX1 = "ex1";

    /*** 送信用定数：Key［ex2］ */
    public static final String KEY_EX2 = "ex2";

    /*** 送信用定数：Key［ex3］ */
    public static final String KEY_EX3 = "ex3";

    /*** 送信用定数：Key［ex4］ */
    public static final String KEY_EX4 = "ex4";

    /*** 送信用定数：Key［ex5］ */
    public static final String KEY_EX5 = "ex5";

    /*** 送信用定数：Key［ex6］ */
    public static final String KEY_EX6 = "ex6";

    /*** 送信用定数：Key［ex7］ */
    public static final String KEY_EX7 = "ex7";

    /*** 送信用定数：Key［ex8］ */
    public static final String KEY_EX8 = "ex8";

    /*** 送信用定数：Key［ex9］ */
    public static final String KEY_EX9 = "ex9";

    /*** 送信用定数：Key［ex10］ */
    public static final String KEY_EX10 = "ex10";

    /** 広告ID収集の有効フラグ */
    public static final String KEY_ADVERTISING_ENABLED = "advertising_enabled";
    
    /** CV計測通信先 */
    public static final String CV_URL = "http://pg.tracking.example/s/";

    /** ダウンロード時情報収集通信先 */
    public static final String ACT_INFO_URL = "http://act.tracking.example/if/";

    /** ダウンロード時情報収集以外の通信先 */
    public static final String ACT_URL = "http://act.tracking.example/s/";

    /** サーバー疎通確認サーバー */
    private static final String ACT_DOMAIN = "http://act.tracking.example";
    
    /** 情報収集通信のサーバ疎通確認通信 */
    public static final String ACT_SERVER_CHECK_URL = ACT_DOMAIN + "/sp.socket.check";
    
    /** 設定定数：Key CV間隔 */
    public static final String KEY_CV_PERIOD = "KEY_CV_PERIOD";

    /** 設定定数：Key ApplicationLaunch Flag */
    public static final String KEY_LAUNCH_FLAG = "KEY_BROWSER_LAUNCH_FLAG";

    /** 設定定数：Key CVパラメタ */
    public static final String KEY_CV_PARAM = "KEY_CV_PARAMETER";
    
    /** 設定定数：Key LTVパラメタ */
    public static final String KEY_LTV_PARAM = "KEY_LTV_PARAMETER";

    /** 設定定数：Key アプリ起動パラメタ */
    public static final String KEY_APL_PARAM = "KEY_APL_PARAMETER";

    /** 設定定数：Key CV媒体用URLパラメタ */
    public static final String KEY_CV_PAGE_URL = "KEY_CV_PAGE_URL";

    /** 設定定数：Key CV媒体用URLパラメタの更新情報 */
    public static final String KEY_UPDATE_CV_PAGE_URL = "KEY_UPDATE_CV_PAGE_URL";

    /** 設定定数：Key APL_KEY */
    public static final String KEY_APL_KEY = "KEY_APL_KEY_FILE";

    /** 設定定数：Key 広告ID収集の有効フラグ判定対象のパラメタ */
    public static final String KEY_ADVERTISING_ENABLED_PARAM = "KEY_ADVERTISING_ENABLED_PARAMETER";

    /** 媒体の追加パラメタを保持する対象ファイルのマップ */
    public static final Map<String,String> FILE_MAP;
    static{
        // Lets code that holds only a setting key find the config file that stores it; the nine
        // puts below each pair a KEY_* setting name with the config file constant of the same
        // topic. It is a HashMap filled once here, so iteration order is unspecified and each key
        // maps to a single file, a repeated put with the same key replacing the earlier file name.
        FILE_MAP = new HashMap<String, String>();
        // KEY_LAUNCH_FLAG's value is "KEY_BROWSER_LAUNCH_FLAG", not its own field name, so lookups
        // must pass the constant rather than a literal copied from the field name.
        FILE_MAP.put(KEY_LAUNCH_FLAG, LAUNCH_CONFIG_FILE);
        FILE_MAP.put(KEY_CV_PARAM,CV_PARAM_CONFIG_FILE);
        FILE_MAP.put(KEY_LTV_PARAM,LTV_PARAM_CONFIG_FILE);
        FILE_MAP.put(KEY_APL_PARAM, APL_PARAM_CONFIG_FILE);
        FILE_MAP.put(KEY_CV_PAGE_URL,CV_PAGE_URL_CONFIG_FILE);
        // The update information for the CV page URL lives in its own file, apart from the URL
        // itself in the entry above, so each can be read or replaced separately.
        FILE_MAP.put(KEY_UPDATE_CV_PAGE_URL, UPDATE_CV_PAGE_URL_CONFIG_FILE);
        FILE_MAP.put(KEY_CV_PERIOD,CV_PERIOD_CONFIG_FILE);
        // KEY_APL_KEY's string is "KEY_APL_KEY_FILE", which again differs from the field name.
        FILE_MAP.put(KEY_APL_KEY, APL_KEY_FILE);
        // The advertising-enabled parameter gets its own file; its last-update date key,
        // KEY_ADVERTISING_ENABLED_UPD_DATE, has no entry in this map.
        FILE_MAP.put(KEY_ADVERTISING_ENABLED_PARAM, ADVERTISING_ENABLED_PARAM_CONFIG_FILE);
    }

    /** 設定定数：Key APPのダウンロード日付 */
    public static final String KEY_APL_DL_DATE = "CAMP_APP_DL_DATE";
    
    /** 設定定数：Key 広告ID収集の有効フラグ判定対象の前回更新日 */
    public static final String KEY_ADVERTISING_ENABLED_UPD_DATE = "ADVERTISING_ENABLED_UPD_DATE";
    
    //---- 設定定数：Key Camp接続情報　-----//
    public static final String KEY_CONF_URL = "url";
    /**
     * Keys of the connection settings; KEY_CONF_I4C and KEY_CONF_APL below hold the same strings
     * as the query keys KEY_I4C ("i4c") and KEY_APL_ID ("aplid").
     */
    public static final String KEY_CONF_UPD_URL = "update_url";
    public static final String KEY_CONF_I4C = "i4c";
    public static final String KEY_CONF_APL = "aplid";
    
    /** サーバーへ送信するCV/CVpageのURL */
    private static final String PG_URL = "http://pg.tracking.example";
    /**
     * Built from the private PG_URL base plus the same "/sp.socket.check" path as
     * ACT_SERVER_CHECK_URL, giving the CV host and the act host one reachability-check address
     * each.
     */
    public static final String PG_SERVER_CHECK_URL = PG_URL + "/sp.socket.check";
    
    /**
     * Private and empty, so this final class serves only as a holder of static constants and
     * cannot be instantiated or subclassed.
     */
    private TrackingConst() {
    }

}
