/*
 * Runs a game web site inside one full-screen WebView and adds native pieces around it: header and
 * footer navigation, a sliding side bar, background music and sound effects, SDK login and coin
 * purchases, and a version check at startup. onCreate opens the user preferences, clears the
 * stored OAuth id and runs the version check. Only when no forced update is needed does setScreen
 * wire the buttons, configure the WebView and load the start URL. From then on the WebViewClient
 * callbacks drive most behaviour: they pick BGM per URL, track campaigns, start easy login and
 * save session data into the preferences, and enable or gray out the footer.
 * shouldOverrideUrlLoading routes native-bridge calls, non-http schemes, external-browser domains,
 * purchase URLs and post-login redirects. State shared across these paths includes the preference
 * keys (OAuth id, access token, expiry, asId), the back/forward animation flags, playingBgmId and
 * the bound bgmService.
 */
package jp.melvoza.game.common.foundation.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.solvoria.android.sdk.common.core.SolvoriaApiSetting;
import com.solvoria.android.sdk.common.core.SolvoriaConst;
import com.solvoria.android.sdk.common.core.SolvoriaManager;
import com.solvoria.android.sdk.common.core.SolvoriaManagerImpl;
import com.solvoria.android.sdk.common.core.SolvoriaOAuthToken;
import com.solvoria.android.sdk.common.core.SolvoriaRequestListener;
import com.solvoria.android.sdk.common.core.WebDialog;
import com.solvoria.android.sdk.common.util.StringUtil;
import com.solvoria.android.sdk.graph.user.SolvoriaGraphUserClient;
import com.solvoria.android.sdk.graph.user.User;
import com.solvoria.android.sdk.purchase.core.SolvoriaPurchaseClient;
import com.solvoria.android.sdk.purchase.core.SolvoriaPurchaseManager;
import com.bugsense.trace.BugSenseHandler;
import com.growthpush.GrowthPush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.animation.WebViewAnimation;
import jp.melvoza.game.common.foundation.api.gamecommonapi.GameCommonApi;
import jp.melvoza.game.common.foundation.api.gamecommonapi.bean.GetSessionApiResult;
import jp.melvoza.game.common.foundation.api.nativeapi.NativeApi;
import jp.melvoza.game.common.foundation.api.nativeapi.bean.CheckUpdateResult;
import jp.melvoza.game.common.foundation.data.MelvozaUserData;
import jp.melvoza.game.common.foundation.growth.GrowthSendEvent;
import jp.melvoza.game.common.foundation.manager.BgmJsonManager;
import jp.melvoza.game.common.foundation.manager.ReviewDialogManager;
import jp.melvoza.game.common.foundation.manager.SoundEffectManager;
import jp.melvoza.game.common.foundation.receiver.FrmIdReceiver;
import jp.melvoza.game.common.foundation.service.BgmPlayerService;
import jp.melvoza.game.common.foundation.setting.GamePlatformSetting;
import jp.melvoza.game.common.foundation.setting.GameSetting;
import jp.melvoza.game.common.foundation.util.CookieUtil;
import jp.melvoza.game.common.foundation.util.LogUtil;
import jp.melvoza.game.common.foundation.util.SoundEnableUtil;
import jp.melvoza.game.common.foundation.util.Util;
import jp.melvoza.game.common.foundation.widget.DetectableKeyboardLinearLayout;
import jp.melvoza.game.common.foundation.widget.SideBarCellView;
import jp.melvoza.game.common.foundation.widget.SideBarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses customise it through empty protected hooks: overrideOnPageStarted,
 * overrideOnPageFinished, overrideShouldOverrideUrlLoading, processAfterBuyCoin and trackCamp.
 * changeDisableBtnColor and isStartBrowserDomain can also be overridden; the WebViewClient calls
 * all of these at fixed points.
 */
public class MainActivity extends BaseActivity {

    /**
     * サイドバーが開いているか、そうじゃないかを判定するための変数
     */
    private boolean isOpenSideBar = false;

    /**
     * 購入処理から戻る時に復元するスクロール位置
     */
    private int scrollY = 0;

    /**
     * 画面ロック解除時にBGMを再開するレシーバー
     */
    private AppResumeReceiver mResumeReceiver = new AppResumeReceiver();

    /**
     * 利用UA(バージョン自動取得対応)
     */
    private String userAgent;

    /**
     * Binds the music service started by startBgmServiceWithVolume, which passes this same
     * connection to every bindService call. onPause, endBgm and endNativeBridgeBgm unbind with it.
     */
    private ServiceConnection serviceCon = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            unbindService(serviceCon);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("onServiceConnected");
            // Once the service connects, bgmService is set; until then every bgmService use is
            // skipped by a null check. The cast only succeeds if the binder is a
            // BgmPlayerService.LocalBinder; any other binder throws ClassCastException.
            bgmService = ((BgmPlayerService.LocalBinder) service).getService();
        }
    };
    /**
     * 前方に移動する場合かの判定用フラグ。
     */
    protected boolean pushFoward = false;
    /**
     * 後方に移動する場合かの判定用フラグ。
     */
    protected boolean pushBack = false;

    /**
     * EasyLogin処理中かどうか
     */
    private boolean showEasyLogin = false;

    /**
     * SDKの購入のリトライフラグ
     */
    private boolean retriedPurchase = false;

    /**
     * SDKログイン成功のフラグ
     */
    private boolean successSDKLogin = false;

    /**
     * 再生しているBGMのID
     */
    private int playingBgmId = -1;

    /**
     * NativeBridgeからのBGMを判定
     */
    protected boolean nbBgmEnabled = true;

    /**
     * Native Bridge由来のBGMのID
     */
    protected int nbBgmId = 0;
    /**
     * BGM制御を行うクラス
     */
    private BgmJsonManager bgmMgr;
    /**
     * SEの制御を行うクラス
     */
    private SoundEffectManager seMgr;
    /**
     * BGM再生を行うサービスを起動するクラス
     */
    private BgmPlayerService bgmService;

    /**
     * Built once by setGrayScaleFilter during setScreen and stays null before that.
     * getFooterColorFilter hands it out for the disabled state of the footer and its buttons.
     */
    private ColorMatrixColorFilter grayScaleFilter;

    private static final String FRM_ID_PARAM_NAME = "frm_id";
    /**
     * Public name of the preferences file that holds the "isFirstBoot" flag. resumeBgm and
     * startBgm read and clear that flag.
     */
    public static final String FIRST_BOOT_PREF_NAME = "Firest Boot";
    private static final String TAG = MainActivity.class.getCanonicalName();
    // メニューID
    private static final int MENU_ID_RULES = Menu.FIRST;
    // 無効にするボタン一覧のリスト
    private static final List<String> LIST_MENU_DISABLED_WORD = new ArrayList<String>();
    // ログイン（ＳＤＫでの）ページの一覧
    private static final List<String> LIST_LOGIN_DOMAIN = new ArrayList<String>();
    // ブラウザで起動するページ（ドメイン）の一覧
    private static final List<String> LIST_START_BROWSER_DOMAIN = new ArrayList<String>();
    // キャンペーン計測するページのＵＲＬのリスト
    private static final List<String> LIST_CAMP_TRACKING_URL = new ArrayList<String>();
    /**
     * Parallel to LIST_CAMP_TRACKING_URL: when the URL at index i matches a page, entry i here is
     * parsed as an int and passed to trackCamp. Both lists must keep the same order and length. A
     * shorter list here throws IndexOutOfBoundsException in onPageStarted, and a non-numeric entry
     * throws NumberFormatException there.
     */
    private static final List<String> LIST_CAMP_TRACKING_NUMBERS = new ArrayList<String>();

    // API系の基準となるURL
    private static final String URL_SCHEMA = "https://";
    // アクセストークンを格納するためのキー文字列
    private static final String PREF_KEY_ACCESS_TOKEN = "accessToken";
    /**
     * Expiry is stored as a long. getAccessTokenExpire returns 0 when it has never been saved.
     */
    private static final String PREF_KEY_ACCESS_TOKEN_EXPIRE = "accessTokenExpire";
    /**
     * Written from the session API result in saveOAuthData and read back by getAsId.
     */
    private static final String PREF_KEY_AS_ID = "asId";
    // オーセンティケーションＩＤを保持するキー文字列
    private static final String PREF_KEY_OAUTHID = "oAuthId";
    // プリファレンスの名前
    private static final String PREF_NAME = "userData";

    // プリファレンスのモード
    private static final int PREF_MODE = Context.MODE_PRIVATE;

    /**
     * Opened in onCreate. Every token and OAuth getter reads it, so none of them may run before
     * that line.
     */
    private SharedPreferences prefUserData;

    /**
     * packageName and versionName are filled by setConstant from the app's own PackageInfo. If the
     * lookup fails they stay null, and that null goes to the version check and into the user agent
     * text.
     */
    private String packageName;
    private String versionName;

    // 以下ゲーム共用

    protected void processAfterBuyCoin() {
    }

    /**
     * Returns an empty string when no session result has been saved yet.
     */
    protected String getAsId() {
        return prefUserData.getString(PREF_KEY_AS_ID, "");
    }

    static {
        // Runs once per class load. The merged lists are static, so every instance of the activity
        // shares them.
        LIST_MENU_DISABLED_WORD.addAll(GameSetting.FOOTER_LINK_DISABLE_LIST);
        LIST_MENU_DISABLED_WORD.addAll(GamePlatformSetting.FOOTER_LINK_DISABLE_LIST);

        LIST_LOGIN_DOMAIN.addAll(GamePlatformSetting.LOGIN_DOMAIN_LIST);

        // Hosts are matched by substring in isInclude, so this entry also matches any host that
        // contains "common." followed by the game domain.
        LIST_START_BROWSER_DOMAIN.add("common." + GameSetting.GAME_DOMAIN);
        LIST_START_BROWSER_DOMAIN.addAll(GameSetting.BROWSER_START_DOMAIN_LIST);
        LIST_START_BROWSER_DOMAIN.addAll(GamePlatformSetting.BROWSER_START_DOMAIN_LIST);

        // Index positions here line up with LIST_CAMP_TRACKING_NUMBERS; see getIndex for how the
        // first match is chosen.
        LIST_CAMP_TRACKING_URL.addAll(GameSetting.CAMP_TRACKING_URL);
        LIST_CAMP_TRACKING_NUMBERS.addAll(GameSetting.CAMP_TRACKING_NUMBERS);
    }

    /**
     * WebView
     */
    private WebView webView;

    /**
     * Layout Footer
     */
    private LinearLayout layoutFooter;

    /**
     * Layout Header
     */
    private LinearLayout layoutHeader;

    /**
     * SideBarView
     */
    private SideBarView sideBar;

    /**
     * 戻るボタンの時に表示しておく画像管理
     */
    private ImageView currentWebImg;

    /**
     * The order matters. Preferences must be opened before the OAuth id is cleared, and the
     * WebView must be found before setConstant reads its default user agent. The version check
     * decides whether setScreen runs at all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // bugSenseのセッションを開始
        setBugSense();

        // Sets the WebDialog footer images before any dialog from the SDK can be shown.
        setFooterResource();

        ReviewDialogManager.checkBoot(this);

        bgmMgr = new BgmJsonManager(this);
        seMgr = new SoundEffectManager(this);

        // Must come before the clearOAuthId call below, because that call writes to these
        // preferences through saveOAuthData.
        prefUserData = getSharedPreferences(PREF_NAME, PREF_MODE);

        // Cookie handling is set up before any page loads, so the session cookie read later from
        // the auth URL can be stored.
        setCookie();

        // 1.プリファレンスに残っている前回のオーセンティケーションＩＤを削除
        clearOAuthId();
        // By this point the OAuth id and token have been reset through saveOAuthData(""), so each
        // launch starts without a stored session.
        GrowthSendEvent.lastBoot(this);
        webView = (WebView) findViewById(R.id.webView1);
        currentWebImg = (ImageView) findViewById(R.id.webViewCloneImage);
        // Builds the user agent from the WebView's default string, so it has to run after webView
        // is assigned.
        setConstant();
        sideBar = (SideBarView) findViewById(R.id.sideBarView);
        // A tap on a side bar cell closes the bar and passes the cell's URL along; openSideBar
        // loads that URL when the close animation ends. The bar width is 80% of the display width,
        // e.g. 1080 px gives 864 px.
        sideBar.viewInit(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SideBarCellView cell = (SideBarCellView) v;
                openSideBar(false, cell.getUrl());
            }
        }, (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8f));
        // Asks the SDK for the "me" user. The listener fills MelvozaUserData and the side bar's
        // user cell when the result arrives.
        setUserData();
        // バージョンチェックAPIを利用し、更新がある場合はアラートを出す。
        CheckUpdateResult checkUpdateResult = NativeApi.checkUpdate(packageName, versionName, this);
        // When the check returns null, setScreen is never called, so the WebView never loads a
        // page before finish.
        if (checkUpdateResult == null) {
            // バージョンチェックAPI叩けなかったので、アプリを終了する
            Toast.makeText(this, R.string.messageFailedCheckVersion, Toast.LENGTH_LONG).show();
            // The forced-update branch below also skips setScreen. The only way on from there is
            // the dialog button, which opens the store URL and finishes.
            finish();
        } else if (checkUpdateResult.isForceUpdate()) {
            // アラートを出して終了する。
            showFourceUpdateDialog(checkUpdateResult.getUpdateUrl());
        } else {
            // The optional prompt is shown, and setScreen still runs, so the start page loads
            // behind the dialog.
            if (checkUpdateResult.isShowUpdateAlert()) {
                showOptionUpdateDialog(checkUpdateResult.getUpdateUrl());
            }
            setScreen();
        }
    }

    /**
     * onStart, onStop and onRestart only call super and log. BGM is started and stopped in
     * onResume and onPause instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d("nose @debug onStart");
    }

    /**
     * Restarts music after onResume or after the screen is unlocked. When both the BGM manager and
     * the user's BGM setting are on, it replays playingBgmId, or track 0 if no track is known.
     * Otherwise it replays the native-bridge track, if one was requested, at 0.4 volume.
     */
    private void resumeBgm() {
        if (bgmMgr.getBgmEnable() && SoundEnableUtil.getSoundEnable(this, SoundEnableUtil.KEY_BGM)) {
            Intent intent = new Intent(MainActivity.this, BgmPlayerService.class);
            // -1 means no track mapped for the last finished page (see getIdFromUrl in
            // onPageFinished), so the else branch falls back to entry 0.
            if (playingBgmId != -1) {
                try {
                    intent.putExtra(BgmPlayerService.BGM_RES_ID_INTRO,
                            bgmMgr.getIntroFileId(playingBgmId));
                    intent.putExtra(BgmPlayerService.BGM_RES_ID_MAIN,
                            bgmMgr.getMainFileId(playingBgmId));
                    intent.putExtra(BgmPlayerService.BGM_LOOP, bgmMgr.getLoop(playingBgmId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    intent.putExtra(BgmPlayerService.BGM_RES_ID_INTRO,
                            bgmMgr.getIntroFileId(0));
                    intent.putExtra(BgmPlayerService.BGM_RES_ID_MAIN, bgmMgr.getMainFileId(0));
                    intent.putExtra(BgmPlayerService.BGM_LOOP, bgmMgr.getLoop(0));
                    // playingBgmId becomes 0 only if all three lookups for entry 0 succeed;
                    // otherwise it stays -1.
                    playingBgmId = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // On the very first call after install, this only clears the flag and does not start
            // the service. Music begins on a later resume.
            SharedPreferences pref = getSharedPreferences(FIRST_BOOT_PREF_NAME, Context.MODE_PRIVATE);
            if (pref.getBoolean("isFirstBoot", true)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isFirstBoot", false);
                editor.commit();
            } else {
                // startBgmService adds the manager's configured volume and binds to the service
                // after starting it.
                startBgmService(intent);
            }
        } else {
            // This runs when the BGM manager is disabled or the user turned BGM off. Native-bridge
            // music still plays here if nbBgmEnabled is true and a track was requested; an id of 0
            // means none was requested.
            if (nbBgmEnabled && nbBgmId != 0) {
                LogUtil.d("nose@ debug nbBgmId = " + nbBgmId);
                Intent intent = new Intent(MainActivity.this, BgmPlayerService.class);
                intent.putExtra(BgmPlayerService.BGM_RES_ID_MAIN, nbBgmId);
                // This volume extra is replaced by the 0.4 that startBgmServiceWithVolume writes
                // under the same key.
                intent.putExtra(BgmPlayerService.BGM_VOLUME, 1.0f);
                // 0.4倍の音量にして再生（自動でフェード）させる。
                startBgmServiceWithVolume(intent, 0.4f);
            }
        }
    }

    /**
     * Fetches the SDK user asynchronously; it is called from onCreate and after a successful easy
     * login. On success it fills the static MelvozaUserData fields, tags the push client with id,
     * birthday, gender and locale, and updates the side bar. On failure it only prints the stack
     * trace.
     */
    private void setUserData() {
        SolvoriaManager manager = new SolvoriaManagerImpl(this);
        SolvoriaGraphUserClient client = new SolvoriaGraphUserClient(manager);

        client.getUser(
                "me",
                SolvoriaApiSetting.getDefault(),
                new SolvoriaRequestListener<User>() {

                    @Override
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(User user) {
                        MelvozaUserData.id = user.id;
                        MelvozaUserData.name = user.name;
                        GrowthPush.getInstance().setTag("ASUSERID", user.id);
                        GrowthPush.getInstance().setTag("BIRTHDAY", user.birthday);
                        GrowthPush.getInstance().setTag("GENDER", user.gender);
                        GrowthPush.getInstance().setTag("LOCALE", user.locale);

                        sideBar.setUserCellInfo(MelvozaUserData.name, MelvozaUserData.id);
                    }
                });
    }

    /**
     * Registers the unlock receiver on every resume; onPause unregisters it, so each resume needs
     * a matching pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mResumeReceiver, intentFilter);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // When the lock screen is showing, music is not started here. The ACTION_USER_PRESENT
        // broadcast later calls resumeBgm through AppResumeReceiver.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            resumeBgm();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("nose @debug onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.d("nose @debug onRestart");
    }

    /**
     * Unregisters the receiver, then tears down the music service only if it is bound. Stopping
     * happens when either the BGM manager or native-bridge music is enabled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = null;
        unregisterReceiver(mResumeReceiver);
        if (bgmMgr.getBgmEnable() || nbBgmEnabled) {
            if (bgmService != null) {
                bgmService.stopBgm();
                bgmService.stopSelf();
                intent = new Intent(this, BgmPlayerService.class);
                stopService(intent);
                // bgmService is cleared before unbinding, so later null checks in fade and stop
                // code skip the gone service.
                bgmService = null;
                unbindService(serviceCon);
            }
        }
    }

    /**
     * Clearing the image drops the reference to the last snapshot bitmap, and the sound effect
     * player releases its own resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy current webview bitmap
        currentWebImg.setImageDrawable(null);
        seMgr.release();
    }

    /**
     * CookieSyncManager.createInstance must run before CookieSyncManager.getInstance, which throws
     * IllegalStateException otherwise. Expired cookies are removed at every start.
     */
    private void setCookie() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeExpiredCookie();
    }

    // ゲーム共用メソッドおわり

    /**
     * bugSenseを初期化します。Keyが空の場合は何もしない
     */
    private void setBugSense() {
        // With a blank key, no crash reporting session is started.
        if (!StringUtil.isBlank(GameSetting.BUGSENSE_APIKEY)) {
            BugSenseHandler.initAndStartSession(getApplicationContext(), GameSetting.BUGSENSE_APIKEY);
        }
    }

    /**
     * スタートのＵＲＬを取得するメソッド
     * 
     * @return
     */
    private String getStartUrl() {
        // This is the home path on the game domain with the frm_id parameter added. It is reloaded
        // after login, after a post-login redirect and by the fallback paths in easy login.
        return Util.addParamToUrl(getSiteUrl(GameSetting.URL_HOME), GamePlatformSetting.PARAM_NAME_FRM_ID, getFrmId());

    }

    /**
     * ヘッダーのロゴ画像を押した時のＵＲＬのパスを返す。
     * 
     * @return
     */
    protected String getHeaderLogoUrl() {
        // Gives the same URL as getStartUrl. It is protected so a subclass can send the header
        // logo somewhere else.
        return Util.addParamToUrl(getSiteUrl(GameSetting.URL_HOME), GamePlatformSetting.PARAM_NAME_FRM_ID, getFrmId());
    }

    /**
     * FRM_IDを取得
     * 
     * @return
     */
    private String getFrmId() {
        // frmIdを取得
        return FrmIdReceiver.getFrmId(this);
    }

    /**
     * ＵＲＬにプロトコルをプラスした上でドメインもプラスするメソッド
     * 
     * @param rootPath -
     *            ＵＲＬのルートパス
     * @return
     */
    public String getSiteUrl(String rootPath) {
        return getSiteUrl() + rootPath;
    }

    /**
     * ＵＲＬにプロトコルをプラスした上でドメインもプラスする。
     * 
     * @return
     */
    private String getAuthUrl() {
        // An empty AUTH_DOMAIN makes the session cookie be read from the game site itself instead
        // of a separate auth host.
        if (!GameSetting.AUTH_DOMAIN.equals("")) {
            return URL_SCHEMA + GameSetting.AUTH_DOMAIN;
        }
        return getSiteUrl();
    }

    /**
     * ＵＲＬにプロトコルをプラスした上でドメインもプラスする。
     * 
     * @return
     */
    private String getSiteUrl() {
        return URL_SCHEMA + GameSetting.GAME_DOMAIN;
    }

    /**
     * 定数をここで設定する
     */
    private void setConstant() {
        // The user agent is the WebView default plus the platform constant, followed by
        // "(<package>;<versionName>;<language>;)". The server can read the app version from it
        // without a hard-coded value.
        userAgent = webView.getSettings().getUserAgentString() + " " + GamePlatformSetting.USERAGENT_CONSTANT;
        try {
            // Looks up the app's own package. If it is not found, the exception is swallowed and
            // both fields stay null.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            packageName = pi.packageName;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do.
        }
        // getLanguage yields the language code of the current configuration locale, such as "ja".
        userAgent += "(" + packageName + ";" + versionName + ";" + getResources().getConfiguration().locale.getLanguage()
                + ";)";
    }

    /**
     * Loginページの時だけ、アメーバのLoginを出す。
     */
    private void showMelvozaEasyLogin() {
        // Runs SDK login when a login page finishes loading. startUrl is computed first so both
        // callbacks reload the same URL. The method returns at once when easy login is turned off
        // or a login is already in progress. showEasyLogin blocks re-entry, because loading the
        // start URL here can reach the login page again and call this method once more from
        // onPageFinished.
        final String startUrl = getStartUrl();
        if (GameSetting.DISABLE_EASY_LOGIN) {
            return;
        }
        // 現在EasyLogin処理中はLoginしない
        if (showEasyLogin) {
            LogUtil.d("showEasyLoginWindow: " + showEasyLogin);
            return;
        }

        // Clearing the OAuth id also rewrites the access token, expiry and asId from a session
        // lookup with an empty id.
        clearOAuthId();

        LogUtil.d("showMelvozaEasyLogin");
        showEasyLogin = true;
        // Loads the start page right away while the SDK login runs, so the WebView is not left on
        // the login page.
        webView.loadUrl(getStartUrl());

        SolvoriaManager manager = new SolvoriaManagerImpl(this);
        // The frm_id is passed to the SDK login as a parameter.
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("frm_id", getFrmId());
        manager.login(new SolvoriaRequestListener<Void>() {

            @Override
            public void onSuccess(Void result) {
                LogUtil.d("succes easy login");
                // On success the user data is refetched and the start page reloaded. History is
                // then cleared so Back cannot return to the login page. successSDKLogin stops
                // onPageFinished from starting another easy login.
                setUserData();
                webView.loadUrl(startUrl);
                webView.clearHistory();
                showEasyLogin = false;
                successSDKLogin = true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtil.d("fail easy login");
                // On failure all WebView cookies are removed, not only the login ones.
                // successSDKLogin stays false, so the next login page load tries again.
                deleteCookie();
                webView.loadUrl(startUrl);
                showEasyLogin = false;
                successSDKLogin = false;
            }
        }, paraMap);
    }

    /**
     * アメーバEasyLoginで取得してきたCookieを削除する
     */
    private void deleteCookie() {
        // The sync manager instance must exist before CookieManager is used, as in setCookie.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * WebDialogのフッターリソースを設定するメソッド
     */
    private void setFooterResource() {
        // アメーバ共通ライブラリにフッターの背景と閉じるボタンの画像を設定
        // WebDialogで使われます
        WebDialog.setFooterResource(
                R.drawable.bottombar_center,
                R.drawable.btn_bar_close_selector,
                R.drawable.bottombar_action_disable);
    }

    /**
     * オプションアップデート時に表示するアラート
     * 
     * @param updateUrl - アップデート時に遷移するURL
     */
    private void showOptionUpdateDialog(final String updateUrl) {
        // The positive button opens the update URL and closes the app; the negative button and
        // cancel only dismiss the dialog, and the app keeps running.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alertDialogOptionUpdateTitle);
        builder.setMessage(R.string.alertDialogOptionUpdateMessage);
        builder.setPositiveButton(R.string.alertDialogOptionUpdateButtonTextPositive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store or URL is launched before finish, so the new activity starts
                        // while this one is still alive.
                        startOtherApp(updateUrl);
                        finish();
                    }
                });
        builder.setNegativeButton(R.string.alertDialogOptionUpdateButtonTextNegative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 何もしない
                    }
                });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 別アプリを起動する
     * 
     * @param url - 別アプリを起動するためのUrl
     */
    private void startOtherApp(String url) {
        // Opens the URL with ACTION_VIEW. If no app handles it, the first URL_SCHEMA_MAP key that
        // the URL starts with, followed by ":", is looked up. The method then calls itself with
        // that app's market URL. Example: "foo:x" with key "foo" opens
        // Util.getMarketUrl(map.get("foo")). With no matching key, a toast is shown.
        try {
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // The first matching key in the map's iteration order wins, and the recursion handles
            // the market URL like any other URL.
            for (Iterator<String> itr = GamePlatformSetting.URL_SCHEMA_MAP.keySet().iterator(); itr.hasNext();) {
                String schema = itr.next();
                // スキーマに対応するアプリのマーケットページを開く
                if (url.startsWith(schema + ":")) {
                    String marketUrl = Util.getMarketUrl(GamePlatformSetting.URL_SCHEMA_MAP.get(schema));
                    startOtherApp(marketUrl);
                    return;
                }
            }
            // 他アプリがなく、かつスキーマが正当でない場合。
            Toast.makeText(this, R.string.messageFailedStartOtherApp, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * フォースアップデート時に表示するアラート
     * 
     * @param updateUrl - アップデート時に遷移するURL
     */
    private void showFourceUpdateDialog(final String updateUrl) {
        // This dialog cannot be cancelled, and setScreen never ran in this branch. Its single
        // button opens the update URL and finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alertDialogFourceUpdateTitle);
        builder.setMessage(R.string.alertDialogFourceUpdateMessage);
        builder.setPositiveButton(R.string.alertDialogFourceUpdateButtonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startOtherApp(updateUrl);
                        finish();
                    }
                });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 画面の初期設定を行うメソッド
     */
    private void setScreen() {
        // Hardware acceleration is requested only above API 10 (GINGERBREAD_MR1). It is skipped
        // when Build.MODEL contains any entry of the disable list, since isInclude matches by
        // substring.
        LogUtil.d("buildmodel " + Build.MODEL);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && !isInclude(Build.MODEL, GameSetting.DISABLE_HWA_BUILD_MODEL_LIST)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // These layouts are looked up here, not in onCreate, so they stay null when the version
        // check fails or forces an update.
        layoutHeader = (LinearLayout) findViewById(R.id.headerLayout);
        layoutFooter = (LinearLayout) findViewById(R.id.layoutFooterLink);
        DetectableKeyboardLinearLayout layout = (DetectableKeyboardLinearLayout) findViewById(R.id.mainlayout);
        // The footer is hidden while the soft keyboard is up and shown again when it closes.
        // showLayoutFooter keeps the footer hidden if it has no buttons left.
        layout.setListener(new DetectableKeyboardLinearLayout.OnKeyboardShownListener() {

            @Override
            public void onKeyboardShown() {
                hideLayoutFooter();
            }

            @Override
            public void onKeyboardHidden() {
                showLayoutFooter();
            }
        });
        // footerのフォームカラーを設定する。
        setGrayScaleFilter();

        // setButton needs layoutFooter from above. setWebViewInit must run before any loadUrl so
        // the client, settings and user agent apply to the first page.
        setButton();
        setWebViewInit();

        // basic認証を使うか
        if (isUseBasicAuth()) {
            // With basic auth configured, the authorize URL is requested first and the start URL
            // right after it.
            webView.loadUrl(SolvoriaConst.AUTHORIZE_URL);
        }

        webView.loadUrl(getStartUrl());
    }

    /**
     * Basic auth counts as configured when the user name is not blank; the password is not
     * checked.
     */
    private boolean isUseBasicAuth() {
        return !StringUtil.isBlank(GameSetting.BASICAUTH_USERNAME);
    }

    private void hideLayoutFooter() {
        layoutFooter.setVisibility(View.GONE);
    }

    /**
     * A footer without child buttons stays GONE instead of showing an empty bar.
     */
    private void showLayoutFooter() {
        if (layoutFooter.getChildCount() == 0) {
            hideLayoutFooter();
        } else {
            layoutFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A 4x5 color matrix in row-major order. Each of R, G and B becomes the same sum
     * 0.213R+0.715G+0.072B-50, and alpha is unchanged, so colors turn into darker grays. The
     * weights add up to 1.0, so white (255,255,255) maps to 205 on each channel and black drops to
     * -50, which is clamped to 0.
     */
    private void setGrayScaleFilter() {

        float[] filterArray = new float[] {
                0.213f, 0.715f, 0.072f, 0, -50,
                0.213f, 0.715f, 0.072f, 0, -50,
                0.213f, 0.715f, 0.072f, 0, -50,
                0, 0, 0, 1, 0
        };

        ColorMatrix matrix = new ColorMatrix(filterArray);
        grayScaleFilter = new ColorMatrixColorFilter(matrix);
    }

    /**
     * ＷｅｂＶｉｅｗの全体設定を行う
     * <p>
     * プロジェクト間でこのメソッドで共通処理をまとめておけば初期の手間が減ります
     * </p>
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewInit() {
        // web storage 保存先
        String databasePath = this.getApplicationContext().getDir("localstorage", Context.MODE_PRIVATE).getPath();
        // 1024*1024*8 = 8,388,608 bytes of application cache.
        long appCacheMaxSize = 1024 * 1024 * 8;

        // WebView設定
        WebSettings ws = webView.getSettings();

        // ベーシック認証は先にここで設定しておく。
        if (isUseBasicAuth()) {
            // The credentials are stored for the game domain with realm "*".
            // onReceivedHttpAuthRequest also supplies them, but only for the game host.
            webView.setHttpAuthUsernamePassword(GameSetting.GAME_DOMAIN, "*",
                    GameSetting.BASICAUTH_USERNAME, GameSetting.BASICAUTH_PASS);
        }
        // 基本設定
        ws.setJavaScriptEnabled(true);
        // Wide viewport with overview mode makes pages lay out at their own viewport width and
        // then fit the screen.
        ws.setPluginsEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        // web storageの設定
        ws.setDomStorageEnabled(true);
        // DOM storage data goes to a private app directory named "localstorage", created by getDir
        // if missing.
        ws.setDatabasePath(databasePath);

        // Cacheの利用を許可
        ws.setAppCacheEnabled(true);
        ws.setAppCacheMaxSize(appCacheMaxSize);
        // userAgent comes from setConstant, which onCreate runs before setScreen.
        ws.setUserAgentString(userAgent);
        ws.setSaveFormData(true);
        ws.setSavePassword(true);

        // The initial scale is given in percent, with 0 meaning the WebView default; 1 starts
        // fully zoomed out, and overview mode then fits the page.
        webView.setInitialScale(1);
        webView.setVerticalScrollbarOverlay(true);

        webView.setWebViewClient(createWebViewClient());
        // While a back or forward navigation is pending, every progress update snapshots the
        // screen. The snapshot is needed before the new page replaces the old content.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // 前のページに戻る場合、新しいページでローディングが終わる前に画像を取得しないと読み込まれない場合がある為、
                // ローディング中に現在の画面を画像に保存する。
                if (pushBack || pushFoward) {
                    setCurrentImg();
                }
            }
        });
        // When a new picture is drawn during a pending back/forward, the snapshot is raised above
        // the WebView and slid away. Forward wins if both flags are set. Both flags are then reset
        // so later repaints do not animate.
        webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, Picture picture) {
                if (pushBack || pushFoward) {
                    // 画像をWebViewの前に配置
                    currentWebImg.bringToFront();
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.contentRelativeLayout);
                    WebViewAnimation webAnim = new WebViewAnimation(rl, R.id.webView1);
                    webAnim.startAnimation(pushFoward ? WebViewAnimation.AnimationType.ANIM_TRANSRATE_FOWARD
                            : WebViewAnimation.AnimationType.ANIM_TRANSRATE_BACK, currentWebImg);
                    pushFoward = false;
                    pushBack = false;
                }
            }
        });
        // Any touch on the page closes the side bar first; see webTouchListener.
        webView.setOnTouchListener(webTouchListener);
    }

    /**
     * ＷｅｂＶｉｅｗの処理をここに書いてく
     * 
     * @return wcl
     */
    private WebViewClient createWebViewClient() {
        // The progress bar is shown on page start and hidden on page finish.
        final ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
        WebViewClient wcl = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                pb.setVisibility(View.VISIBLE);
                LogUtil.d("nose@ debug start " + url);

                // The current screen is snapshotted on every page start, so a back animation has
                // an image of the page being left.
                setCurrentImg();

                // URLが購入系のＵＲＬの時
                if (isBuyCoinUrl(url)) {
                    // 購入処理後に戻るため、スクロール位置を保存しておく
                    scrollY = webView.getScrollY();
                    // Catches buy URLs that reach page start, such as ones passed to loadUrl,
                    // which does not pass through shouldOverrideUrlLoading. The scroll position is
                    // saved first so onPageFinished can restore it after the purchase.
                    callPurchaseApi(url);
                }

                // キャンペーン計測をする。
                int idx = getIndex(url, LIST_CAMP_TRACKING_URL);
                // getIndex returns the first list entry contained in the URL. For example, a match
                // at index 1 calls trackCamp with LIST_CAMP_TRACKING_NUMBERS.get(1) parsed as an
                // int.
                if (idx != -1) {
                    trackCamp(Integer.parseInt(LIST_CAMP_TRACKING_NUMBERS.get(idx)));
                }

                // 新規登録かどうか判定
                if (url.startsWith(URL_SCHEMA + GameSetting.GAME_DOMAIN +
                        GameSetting.BOOT_STRAP_URL)) {
                    // A URL under the bootstrap path on the game domain counts as a new
                    // registration.
                    GrowthSendEvent.newRegist();
                }

                // With the user's BGM setting off, the music logic is skipped but the subclass
                // hook still runs, so both branches call overrideOnPageStarted once.
                if (!SoundEnableUtil.getSoundEnable(MainActivity.this, SoundEnableUtil.KEY_BGM)) {
                    overrideOnPageStarted(view, url, favicon);
                } else {
                    if (bgmMgr.getBgmEnable()) {// bgmの再生を有効にする場合だけ
                        try {
                            // -1 means the URL maps to no track.
                            int result = bgmMgr.getIdFromUrl(url);
                            LogUtil.d("nose@ debug result = " + result);
                            LogUtil.d("nose@ debug playingBgmId = " + playingBgmId);
                            // 再生中のBGMと異なり、かつURLにBGMが設定されている時だけ
                            if ((playingBgmId != result) && (result != -1)) {
                                Intent intent = new Intent(MainActivity.this, BgmPlayerService.class);
                                intent.putExtra(BgmPlayerService.BGM_RES_ID_INTRO,
                                        bgmMgr.getIntroFileId(result));
                                intent.putExtra(BgmPlayerService.BGM_RES_ID_MAIN,
                                        bgmMgr.getMainFileId(result));
                                intent.putExtra(BgmPlayerService.BGM_LOOP,
                                        bgmMgr.getLoop(result));
                                // playingBgmId is not updated here; onPageFinished sets it from
                                // the finished URL.
                                startBgmService(intent);
                            } else {
                                // No fade happens while the service is not yet bound.
                                if (bgmService != null) {
                                    // 再生中のBGMを設定音量にフェード
                                    bgmService.bgmFadeControll(bgmMgr.getVolume(), 0.1f, null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 子クラスでオーバーライドされた処理を呼び出す
                    overrideOnPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cookie names are logged without their values.
                String cookie = CookieManager.getInstance().getCookie(url);
                if(cookie != null) {
                    String[] cookies = cookie.split(";");
                    for(String s : cookies) {
                        // 値は出力せず、Cookie名のみ出力する
                        LogUtil.d("nose@ debug cookie = " + s.split("=")[0].trim());
                    }
                }

                // A page finishing while the side bar is open closes the bar.
                if (isOpenSideBar) {
                    openSideBar(false, "");
                }

                try {
                    // This can set playingBgmId to -1 for an unmapped page, which makes resumeBgm
                    // fall back to track 0.
                    playingBgmId = bgmMgr.getIdFromUrl(url);// nativebridgeのも含めてBGM制御
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Steps after this run in a fixed order: focus the page, start easy login on a
                // login page, capture the OAuth id, set footer state, restore scroll, run the
                // subclass hook, and finally retry the purchase setup.
                LogUtil.d("nose@ debug finish " + url + " isRedirect:" + isRedirect(view));
                pb.setVisibility(View.INVISIBLE);
                // WebViewにフォーカス
                webView.requestFocus(View.FOCUS_DOWN);

                // 2.ログインページの場合（SDKでのログインに成功していない場合）
                if (isLoginPage(url) && !successSDKLogin) {
                    // oAuthを消しておく
                    clearOAuthId();
                    // Easyloginをかける
                    showMelvozaEasyLogin();
                }

                // 3.oAuthIdがない場合、ゲームドメインだった場合
                if (!isHaveOAuthId() && isGameSite(url)) {
                    // Cookieからoauthを抽出する
                    String oAuthId = CookieUtil.getCookie(
                            GameSetting.COOKIE_NAME_SESSION,
                            getAuthUrl());
                    // When no OAuth id is stored and the page is on the game domain, the session
                    // cookie is read from the auth URL. saveOAuthData then stores it with the
                    // matching token, expiry and asId.
                    LogUtil.d("nose@ debug oAuthId: " + (isEmpty(oAuthId) ? "empty" : "present"));
                    // oAuthIdをPreferenceに記録
                    saveOAuthData(oAuthId);
                }

                // oAuthIdがない場合、フッターを無効にする
                if (!isHaveOAuthId()) {
                    // The footer is grayed out without an OAuth id, and also on pages whose URL
                    // contains a disabled word; otherwise it is enabled.
                    setEnableFooterButton(false);
                } else if (isPageDisableMenu(url)) {
                    // oAuthIdが読み込まれていて、無効化リストに存在するページの場合
                    // 無効化メソッドに移行
                    setEnableFooterButton(false);
                } else {
                    setEnableFooterButton(true);
                }

                // 購入処理から戻った時のためにスクロール位置を復元する
                if (scrollY > 0
                        && !isStartBrowserDomain(url)
                        && !isBuyCoinUrl(url)) {
                    // Scroll is restored only on a normal page, not an external-browser domain or
                    // a buy URL. scrollY is then reset to 0, so the restore happens once.
                    webView.scrollTo(0, scrollY);
                    scrollY = 0;
                }

                // The subclass hook runs before the purchase retry, which needs the OAuth id that
                // may have been saved just above.
                overrideOnPageFinished(view, url);

                // 購入処理のリトライは最後に行う
                retryPurchaseProcess();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in a fixed order. Every branch except the last returns true, which
                // stops the WebView from loading the URL. The last branch lets the subclass
                // decide, and its default false loads the URL normally.
                LogUtil.d("nose@ debug should " + url);
                // 1.スキームがnative-bridgeの場合
                if (url.startsWith(JS_BRIDGE_STRING)) {
                    try {
                        // A malformed bridge payload only prints the JSONException, and the URL is
                        // still consumed.
                        nativeJsBridge(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!isHttpScheme(url)) {
                    // 2.http以外のスキームの場合(mailtoなど)
                    // URLをIntentに渡して呼び出し
                    startOtherApp(url);

                } else if (!isRedirect(view) && isStartBrowserDomain(url)) {
                    // 3.外部ブラウザで起動する場合
                    LogUtil.d("nose@ debug startBrowser url : " + url);
                    // Only navigations that isRedirect does not treat as redirects open the system
                    // browser. A redirect to such a domain falls through to the later checks.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                } else if (isBuyCoinUrl(url)) {
                    // 4.コイン購入URLの場合
                    // スクロール位置を保存
                    scrollY = webView.getScrollY();
                    // SDKのpurchase実行
                    callPurchaseApi(url);
                } else if (isRedirectUrlAfterLogin(url)) {
                    // 5.ログイン後のリダイレクトURLの場合はスタートURLを読み込む
                    webView.loadUrl(getStartUrl());
                } else {
                    // Normal http(s) URLs end here; by default the WebView loads them itself.
                    return overrideShouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                    HttpAuthHandler handler, String host, String realm) {
                // ベーシック認証の情報はゲームドメインにだけ渡す。それ以外は取り消す
                if (isUseBasicAuth() && host.equals(Uri.parse(getSiteUrl()).getHost())) {
                    handler.proceed(GameSetting.BASICAUTH_USERNAME,
                            GameSetting.BASICAUTH_PASS);
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

            // The form is sent again without asking the user.
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // 確認せずにフォームを再送信する
                resend.sendToTarget();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // Errors are passed to the default handling and logged without any other recovery.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.d("nose@ debug web error");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LogUtil.d("onLoadResource");

            }

        };
        return wcl;
    }

    /**
     * オーバーライドしshouldOverrideUrlLoadingでWebViewに情報を渡す。
     * 
     * @param view
     * @param url
     * @return {@linkplain WebViewClient#shouldOverrideUrlLoading(WebView, String)}
     */
    protected boolean overrideShouldOverrideUrlLoading(WebView view, String url) {
        // False lets the WebView load the URL itself; a subclass returns true to consume it.
        return false;
    }

    /**
     * オーバーライドしonPageFinishedの中でJavaScriptメソッドを呼び出す。 宣言だけ 自由に使用できるように
     * 
     * @param view
     * @param url
     */
    protected void overrideOnPageFinished(WebView view, String url) {

    }

    /**
     * オーバーライドしonPageStartedの中でJavaScriptメソッドを呼び出す。 宣言だけ 自由に使用できるように
     * 
     * @param view
     * @param url
     * @param favicon
     */
    protected void overrideOnPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Easyログイン後にリダイレクトするＵＲＬを検出する
     * 
     * @param url
     * @return
     */
    private boolean isRedirectUrlAfterLogin(String url) {
        // This is checked after the buy-URL test in shouldOverrideUrlLoading, so a URL matching
        // both counts as a purchase.
        return url.startsWith(SolvoriaConst.REDIRECT_URL);
    }

    /**
     * ＵＲＬがゲームドメインならtrue
     * 
     * @param url
     * @return
     */
    private boolean isGameSite(String url) {
        // Substring match anywhere in the URL, so a query parameter that contains the game domain
        // also counts.
        return url.indexOf(GameSetting.GAME_DOMAIN) >= 0;
    }

    /**
     * Refreshes the stored token first, then builds a purchase client only if a token exists.
     * Without a token, client keeps whatever value it had before, which may be null.
     */
    private void setSolvoriaPurchaseClient() {
        // アクセストークンを更新
        refreshAccessToken();

        // アクセストークンの存在チェック
        if (isHaveAccessToken()) {
            // assume that refresh token is always nil and doesn't matter.
            SolvoriaPurchaseManager manager = new SolvoriaPurchaseManager(this);
            // The refresh token passed to the SDK is an empty string.
            String refreshToken = "";
            manager.setOAuthToken(new SolvoriaOAuthToken(
                    getAccessToken(),
                    refreshToken,
                    getAccessTokenExpire()));
            // onActivityResult also reads this client to let the SDK handle purchase results.
            client = new SolvoriaPurchaseClient(manager);
        }
    }

    private SolvoriaPurchaseClient client;

    /**
     * Reached from page start, from shouldOverrideUrlLoading and from the side bar coin cell. The
     * appId and frmId are taken from the URL's query. Both the success and the failure callback
     * reload the page, and the page is also reloaded right after the purchase starts.
     */
    private void callPurchaseApi(String url) {
        LogUtil.d("callPurchaseApi");
        setSolvoriaPurchaseClient();

        if (!isHaveAccessToken()) {
            showLoginErr();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Util.getParamFromUrl supplies each value; a missing parameter is passed through as
            // whatever it returns.
            params.put("appId", Util.getParamFromUrl(url, "appId"));
            params.put("frmId", Util.getParamFromUrl(url, "frmId"));

            client.purchaseCoin(
                    new SolvoriaRequestListener<String>() {

                        @Override
                        public void onSuccess(String result) {
                            // 購入に成功したら画面を再読み込みする
                            reload();
                            LogUtil.d("onSuccess: " + webView.getUrl());
                            // 購入後の処理
                            processAfterBuyCoin();
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtil.e("\u5931\u6557", exception);
                            LogUtil.d("onFailure: " + webView.getUrl());
                            reload();
                        }
                    },
                    params);

            // This reload runs right after purchaseCoin is called, before either callback fires.
            reload();
        }
    }

    private void reload() {
        webView.reload();
    }

    /**
     * コインショップのＵＲＬの時はtrue
     * 
     * @param url
     * @return
     */
    private boolean isBuyCoinUrl(String url) {
        // There are two rules. A URL under DEKA_BUY_COIN_URL counts as a buy URL only when its
        // "code" parameter is blank, so a return URL carrying a code is not sent back into the
        // purchase. Any other URL counts when it contains URL_BUY_COIN anywhere.
        boolean result = false;
        if (url.startsWith(GamePlatformSetting.DEKA_BUY_COIN_URL)) {
            LogUtil.d("url.startsWith(GamePlatformSetting.DEKA_BUY_COIN_URL) : true"
                    + " url: " + url + " deka_buy..url: " + GamePlatformSetting.DEKA_BUY_COIN_URL);
            String paramCode = Util.getParamFromUrl(url, "code");
            result = StringUtil.isBlank(paramCode);
        } else {
            LogUtil.d("url.indexOf(GamePlatformSetting.URL_BUY_COIN) >= 0 : "
                    + (url.indexOf(GamePlatformSetting.URL_BUY_COIN) >= 0));
            result = url.indexOf(GamePlatformSetting.URL_BUY_COIN) >= 0;
        }
        return result;
    }

    /**
     * oAuthIdが存在するかどうか
     * 
     * @return
     */
    private boolean isHaveOAuthId() {
        // A missing key reads as "", which counts as empty.
        return !isEmpty(getOAuthId());
    }

    /**
     * 保存されているoAuthIdを取得する
     * 
     * @return
     */
    private String getOAuthId() {
        return prefUserData.getString(PREF_KEY_OAUTHID, "");
    }

    /**
     * アクセストークンを持っているかどうかのチェック
     * 
     * @return
     */
    private boolean isHaveAccessToken() {
        return !isEmpty(getAccessToken());
    }

    /**
     * True for both null and a zero-length string.
     */
    private boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * oAuthIdのみ削除するメソッド
     */
    private void clearOAuthId() {
        // Saving an empty id also overwrites the token, expiry and asId with the session result
        // for an empty id.
        saveOAuthData("");
    }

    /**
     * アクセストークン関係を更新するメソッド
     */
    private void refreshAccessToken() {
        // Reads the current session cookie. The stored id is what decides: if none is saved, an
        // empty id is used instead of the cookie. For example, stored "" with a cookie present
        // still saves "".
        String oAuthId = CookieUtil.getCookie(GameSetting.COOKIE_NAME_SESSION, getAuthUrl());
        LogUtil.d("nose@ debug oAuthId: " + (isEmpty(oAuthId) ? "empty" : "present"));

        // oAuthIdが保存されていない場合は空にする
        if (!isHaveOAuthId()) {
            oAuthId = "";
        }
        saveOAuthData(oAuthId);
    }

    /**
     * Looks up session data for the id and writes the id, access token, expiry and asId together.
     * A null lookup result is replaced by a newly constructed GetSessionApiResult, so the editor
     * calls below never see null.
     */
    private void saveOAuthData(String oAuthId) {
        LogUtil.d("nose@ debug save oAuthId: " + (isEmpty(oAuthId) ? "empty" : "present"));
        GetSessionApiResult result = GameCommonApi.getSessionData(oAuthId);

        if (result == null) {
            result = new GetSessionApiResult();
            LogUtil.d(result.toString());
        } else {
            LogUtil.d(result.toString());
        }
        // 保存する（コミットを忘れずに
        SharedPreferences.Editor editor = prefUserData.edit();
        editor.putString(PREF_KEY_OAUTHID, oAuthId);
        editor.putString(PREF_KEY_ACCESS_TOKEN, result.getAccessToken());
        editor.putLong(PREF_KEY_ACCESS_TOKEN_EXPIRE, result.getExpireDate());
        editor.putString(PREF_KEY_AS_ID, result.getAsId());
        // commit writes synchronously, so the getters read the new values right after this
        // returns.
        editor.commit();
    }

    private void showLoginErr() {
        Toast.makeText(this, R.string.messageFailedGetToken, Toast.LENGTH_LONG).show();
    }

    /**
     * 消費処理のリトライを行う
     */
    private void retryPurchaseProcess() {
        // Runs at the end of each page finish, but does real work only once per activity instance.
        // The first time an OAuth id is stored, it builds the client and starts the SDK purchase
        // setup when a token exists.
        LogUtil.d("retryPurchaseProcess() ");
        if (!retriedPurchase) {
            // SDKの処理がまだの場合のみ
            if (isHaveOAuthId()) {
                // リトライは一度だけ
                retriedPurchase = true;
                LogUtil.d("exec retryProcess");
                setSolvoriaPurchaseClient();
                if (isHaveAccessToken()) {
                    client.purchaseStartSetup();
                }
            }
        }
    }

    /**
     * All five footer buttons share the same state. Buttons already removed from the layout are
     * skipped inside setImageButtonEnable.
     */
    private void setEnableFooterButton(boolean enable) {
        setImageButtonEnable(R.id.footerLinkButton1, enable);
        setImageButtonEnable(R.id.footerLinkButton2, enable);
        setImageButtonEnable(R.id.footerLinkButton3, enable);
        setImageButtonEnable(R.id.footerLinkButton4, enable);
        setImageButtonEnable(R.id.footerLinkButton5, enable);

        if (changeDisableBtnColor()) {
            // The footer background is grayed or cleared together with the buttons; a null filter
            // removes the gray.
            layoutFooter.getBackground().setColorFilter(getFooterColorFilter(enable));
        }
    }

    /**
     * アクセストークンを取得するメソッド
     * 
     * @return
     */
    private String getAccessToken() {
        return prefUserData.getString(PREF_KEY_ACCESS_TOKEN, "");
    }

    /**
     * アクセストークンの期限を取得するメソッド
     * 
     * @return
     */
    private long getAccessTokenExpire() {
        return prefUserData.getLong(PREF_KEY_ACCESS_TOKEN_EXPIRE, 0L);
    }

    /**
     * null when enabled clears any earlier filter; the grayscale filter is used when disabled.
     */
    private ColorFilter getFooterColorFilter(boolean enable) {
        ColorFilter result = null;

        if (!enable) {
            result = grayScaleFilter;
        }
        return result;
    }

    /**
     * Does nothing if the id is no longer found. In text mode the view is the Button built by
     * changeFooterLinkButtonFromImageButton. Index 1 of its compound drawables is the top icon
     * (left, top, right, bottom order), which gets the gray filter, and the text turns gray.
     */
    @SuppressWarnings("deprecation")
    private void setImageButtonEnable(int resId, boolean enable) {
        if (findViewById(resId) != null) {
            if (GameSetting.BUTTON_TEXT) {
                Button btn = (Button) findViewById(resId);
                btn.setEnabled(enable);
                btn.getCompoundDrawables()[1].setColorFilter(getFooterColorFilter(enable));
                if (enable) {
                    btn.setTextColor(Color.WHITE);
                } else {
                    btn.setTextColor(Color.GRAY);
                }
            } else {
                ImageButton btn = (ImageButton) findViewById(resId);
                btn.setEnabled(enable);
                if (changeDisableBtnColor()) {
                    btn.getBackground().setColorFilter(getFooterColorFilter(enable));
                }
            }
        }
    }

    /**
     * footerを無効化にする、しないを返します
     * 
     * @param url
     * @return
     */
    private boolean isPageDisableMenu(String url) {
        // True if the URL contains any word from the merged game and platform disable lists.
        return isInclude(url, LIST_MENU_DISABLED_WORD);
    }

    /**
     * ログインページ（ＳＤＫでＥasyLoginになるページ）の時にＴｒｕｅ
     * 
     * @param url
     * @return
     */
    protected boolean isLoginPage(String url) {
        return isInclude(url, LIST_LOGIN_DOMAIN);
    }

    private boolean isHttpScheme(String url) {
        // Case-sensitive, so "HTTP:" counts as another scheme and goes to startOtherApp.
        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * A missing hit test result, or type UNKNOWN_TYPE (0), means no tapped element started the
     * load, so the navigation counts as a redirect.
     */
    private boolean isRedirect(WebView view) {
        // HitTestResultがない、またはタイプが0以下の場合はリダイレクトとみなす
        return (view.getHitTestResult() == null || view.getHitTestResult().getType() <= WebView.HitTestResult.UNKNOWN_TYPE);

    }

    /**
     * ブラウザでの起動するフラグを取得するメソッド
     * 
     * @param url
     * @return
     */
    protected boolean isStartBrowserDomain(String url) {
        // getHost is null for URLs without a host, and isInclude returns false for null.
        String domain = Uri.parse(url).getHost();
        return isInclude(domain, LIST_START_BROWSER_DOMAIN);
    }

    private boolean isInclude(String targetStr, List<String> list) {
        boolean result = false;
        if (targetStr != null) {
            for (String target : list) {
                if (targetStr.indexOf(target) >= 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * ヘッダー・フッターのボタンを設定する
     */
    private void setButton() {

        // ホームボタン
        findViewById(R.id.imageButton1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The header logo loads the home URL with frm_id; a subclass can change it
                        // through getHeaderLogoUrl.
                        webView.loadUrl(getHeaderLogoUrl());
                    }

                });
        // 戻るボタン
        findViewById(R.id.imageButton2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is set before navigating so the progress and picture listeners
                        // snapshot and slide the page.
                        pushBack = true;
                        webView.goBack();
                    }

                });
        // 進むボタン
        findViewById(R.id.imageButton3).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same flag scheme as Back, for the forward slide.
                        pushFoward = true;
                        webView.goForward();
                    }
                });
        // リロードボタン
        findViewById(R.id.imageButton4).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webView.reload();
                    }

                });
        // サイドバーボタン
        try {
            // If the sidebarButton id is not available at runtime, the NoSuchFieldError is caught
            // and the side bar toggle is simply not wired.
            findViewById(R.id.sidebarButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openSideBar(!isOpenSideBar, "");
                        }
                    });
        } catch (NoSuchFieldError e) {
            LogUtil.d("nose@ debug disable sidebar");
        }

        // Image buttons are swapped for text buttons before listeners are attached, because the
        // listeners look the views up by the same ids.
        if (GameSetting.BUTTON_TEXT) {
            changeFooterLinkButtonFromImageButton(R.id.footerLinkButton1, R.string.footerLinkLabel1, R.drawable.footer_link1);
            changeFooterLinkButtonFromImageButton(R.id.footerLinkButton2, R.string.footerLinkLabel2, R.drawable.footer_link2);
            changeFooterLinkButtonFromImageButton(R.id.footerLinkButton3, R.string.footerLinkLabel3, R.drawable.footer_link3);
            changeFooterLinkButtonFromImageButton(R.id.footerLinkButton4, R.string.footerLinkLabel4, R.drawable.footer_link4);
            changeFooterLinkButtonFromImageButton(R.id.footerLinkButton5, R.string.footerLinkLabel5, R.drawable.footer_link5);
        }

        // footerのリンクボタン1～5
        setFooterLinkButtonListner(R.id.footerLinkButton1, GameSetting.FOOTER_LINK_URL1);
        // A blank URL setting removes that button, so the footer may end up with fewer than five
        // buttons or none.
        setFooterLinkButtonListner(R.id.footerLinkButton2, GameSetting.FOOTER_LINK_URL2);
        setFooterLinkButtonListner(R.id.footerLinkButton3, GameSetting.FOOTER_LINK_URL3);
        setFooterLinkButtonListner(R.id.footerLinkButton4, GameSetting.FOOTER_LINK_URL4);
        setFooterLinkButtonListner(R.id.footerLinkButton5, GameSetting.FOOTER_LINK_URL5);
        // 1つもない場合にはフッターそのモノを消す
        if (layoutFooter.getChildCount() == 0) {
            // With every link button removed, the whole footer is hidden.
            hideLayoutFooter();
        }
    }

    /**
     * Replaces an image button with a text Button that reuses its id, so later lookups by id find
     * the new view. It is appended at the end of the footer, so the order follows the call order.
     * Each button has weight 1, so all share the width equally.
     */
    private void changeFooterLinkButtonFromImageButton(int viewId, int textStringResId,
            int imgDrawableResId) {

        ImageButton imageButton = ((ImageButton) findViewById(viewId));
        layoutFooter.removeView(imageButton);

        Button btn = new Button(this);
        btn.setId(viewId);
        btn.setText(textStringResId);
        // setTextSize without a unit uses scaled pixels; the 8 and 0 paddings are in pixels.
        btn.setTextSize(10);
        int paddingTopButtom = 8;
        int padding = 0;
        btn.setPadding(padding, paddingTopButtom, padding, paddingTopButtom);
        // The drawable becomes the top compound drawable, which setImageButtonEnable later tints
        // by index 1.
        btn.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(imgDrawableResId), null, null);
        btn.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1));
        btn.setBackgroundResource(R.drawable.image_button);
        // Click sounds are turned off for these buttons.
        btn.setSoundEffectsEnabled(false);
        layoutFooter.addView(btn);
    }

    /**
     * footerのリンクボタンに設定するリスナメソッド
     * 
     * @param viewId
     * @param rootPath
     */
    private void setFooterLinkButtonListner(int viewId, String rootPath) {
        if (StringUtil.isBlank(rootPath)) {
            layoutFooter.removeView(findViewById(viewId));
        } else {
            // The absolute URL is built once, when the listener is attached.
            final String url = getSiteUrl(rootPath);
            findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webView.loadUrl(url);
                }
            });
            // Touch-down closes the side bar, and returning false lets the click listener still
            // fire.
            findViewById(viewId).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        openSideBar(false, "");
                        break;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * With the side bar open, Back only closes it. Otherwise Back goes back in WebView history
     * with the slide animation, or asks to quit when there is no history. Back is consumed in both
     * cases; other keys go to super.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret = true;
        if (isOpenSideBar && keyCode == KeyEvent.KEYCODE_BACK) {
            // サイド表示の状態で閉じる
            openSideBar(false, "");
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webView.canGoBack()) {
                showCloseAlert();
            } else {
                pushBack = true;
                webView.goBack();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * アプリ終了確認のアラートを表示する
     */
    public void showCloseAlert() {
        // Only the positive button finishes the activity; the negative button and cancel just
        // close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alertDialogCloseConfirmTitle);
        builder.setMessage(R.string.alertDialogCloseConfirmMessage);
        builder.setPositiveButton(R.string.alertDialogCloseConfirmButtonTextPositive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNegativeButton(R.string.alertDialogCloseConfirmButtonTextNegative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 何もしない
                    }
                });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * オプションメニューの設定をします
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One menu item that opens the rules URL through startOtherApp.
        menu.add(Menu.NONE, MENU_ID_RULES, Menu.NONE, R.string.optionMenuRules);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * オプションメニュー選択時の処理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == MENU_ID_RULES) {
            startOtherApp(GamePlatformSetting.RULES_URL);
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * The purchase client, if one was created, gets the result first; super only sees results the
     * client did not handle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (client == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (!client.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Prefix of the URLs that pages use to call native code; the rest of the URL is read as JSON.
     */
    private final String JS_BRIDGE_STRING = "native-bridge://";

    /**
     * native bridge用代理繋ぎメソッド
     * 
     * @param url
     */
    private void nativeJsBridge(String url) throws JSONException {
        // The payload is the text after the prefix, a JSON object with "method" and "params".
        // Example: {"method":"playSoundEffect","params":{"seId":"tap"}} plays sound effect "tap".
        // replaceAll removes every occurrence of the prefix, not only the first.
        LogUtil.d("nose@ nativeBridge = " + url);
        String jsonStr = url.replaceAll(JS_BRIDGE_STRING, "");

        JSONObject object = new JSONObject(jsonStr);
        String method = object.getString("method");
        JSONObject params = object.getJSONObject("params");
        if (method.equals("playSoundEffect")) {
            // Sound effects are gated by the native-bridge music flag, not by a separate flag.
            if (nbBgmEnabled) {

                String seFileName = params.getString("seId");
                seMgr.playSe(seFileName);
            }
        } else if (method.equals("fadeBackgroundMusic")) {
            // Fades the bound service to toVolume over fadeTime, both sent as strings and parsed
            // as floats. When the fade ends, the page's JavaScript callback runs. Without the
            // service, or with BGM off, the callback runs at once so the page is not left waiting.
            if (SoundEnableUtil.getSoundEnable(this, SoundEnableUtil.KEY_BGM)
                    && bgmService != null) {
                float volume = Float.parseFloat(params.getString("toVolume"));
                float time = Float.parseFloat(params.getString("fadeTime"));
                final Runnable overrideFadeEndProc = new Runnable() {

                    @Override
                    public void run() {
                        webView.loadUrl("javascript:nativeBridge.executeCallback()");
                    }
                };
                bgmService.bgmFadeControll(volume, time, overrideFadeEndProc);
            } else {
                webView.loadUrl("javascript:nativeBridge.executeCallback()");
            }
        } else {
            if (method.equals("playBackgroundMusic")) {
                // Resolves the name to a raw resource id; getIdentifier returns 0 for an unknown
                // name, which resumeBgm and startNativeBridgeBgm treat as no track.
                int bgmId = getResources().getIdentifier(params.getString("bgmId"), "raw", getPackageName());
                nbBgmId = bgmId;

                // The id is stored even while native-bridge music is disabled, so
                // startNativeBridgeBgm can play it later.
                if (!nbBgmEnabled) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, BgmPlayerService.class);
                intent.putExtra(BgmPlayerService.BGM_RES_ID_MAIN, bgmId);
                // This track is started without a fade, at the manager's configured volume set by
                // startBgmService.
                intent.putExtra(BgmPlayerService.BGM_FADE, false);
                startBgmService(intent);
            }
            // Reached for playBackgroundMusic and for any unrecognised method, which is only
            // logged.
            LogUtil.d("nativeJsBridge url = " + jsonStr);
        }
    }

    /**
     * Uses the volume configured in the BGM manager.
     */
    private void startBgmService(Intent i) {
        startBgmServiceWithVolume(i, bgmMgr.getVolume());
    }

    /**
     * Starts the service so it outlives the binding, then binds with flags 0 so the bind attaches
     * to the running service instead of creating one. Each call binds again with the same
     * connection object.
     */
    private void startBgmServiceWithVolume(Intent i, float volume) {
        i.putExtra(BgmPlayerService.BGM_VOLUME, volume);
        startService(i);
        Intent bindIntent = new Intent("ACTION_FADE");
        bindIntent.setClass(this, BgmPlayerService.class);
        bindService(bindIntent, serviceCon, 0);
    }

    /**
     * Turning the drawing cache off and on forces a fresh capture. The cache is copied into its
     * own bitmap before being destroyed, and nothing is shown if no cache could be drawn.
     */
    private void setCurrentImg() {
        webView.setDrawingCacheEnabled(false);
        webView.setDrawingCacheEnabled(true);
        if (webView.getDrawingCache() != null) {
            Bitmap currentWebBitmap = Bitmap.createBitmap(webView.getDrawingCache());
            currentWebImg.setImageBitmap(currentWebBitmap);
            webView.destroyDrawingCache();
        }
    }

    /**
     * Public music start that picks the track from the WebView's current URL. Unlike resumeBgm it
     * ignores the user's BGM setting. It shares the same first-boot skip, and it falls back to
     * track 0 when the URL maps to none or the lookup fails.
     */
    public void startBgm() {
        if (bgmMgr.getBgmEnable()) {
            Intent intent = new Intent(this, BgmPlayerService.class);
            try {
                playingBgmId = bgmMgr.getIdFromUrl(webView.getUrl());// 音楽設定
            } catch (JSONException e1) {
                // A failed lookup is treated like an unmapped URL, which selects track 0 below.
                playingBgmId = -1;
                e1.printStackTrace();
            }
            if (playingBgmId != -1) {
                try {
                    intent.putExtra(BgmPlayerService.BGM_RES_ID_INTRO,
                            bgmMgr.getIntroFileId(playingBgmId));
                    intent.putExtra(BgmPlayerService.BGM_RES_ID_MAIN,
                            bgmMgr.getMainFileId(playingBgmId));
                    intent.putExtra(BgmPlayerService.BGM_LOOP, bgmMgr.getLoop(playingBgmId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    intent.putExtra(BgmPlayerService.BGM_RES_ID_INTRO,
                            bgmMgr.getIntroFileId(0));
                    intent.putExtra(BgmPlayerService.BGM_RES_ID_MAIN, bgmMgr.getMainFileId(0));
                    intent.putExtra(BgmPlayerService.BGM_LOOP, bgmMgr.getLoop(0));
                    playingBgmId = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SharedPreferences pref = getSharedPreferences(FIRST_BOOT_PREF_NAME, Context.MODE_PRIVATE);
            if (pref.getBoolean("isFirstBoot", true)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isFirstBoot", false);
                editor.commit();
            } else {
                startBgmService(intent);
            }
        }
    }

    /**
     * Stops and unbinds only when the BGM manager is enabled and the service is bound. Unlike
     * onPause, it does not call stopService.
     */
    public void endBgm() {
        if (bgmMgr.getBgmEnable()) {
            if (bgmService != null) {
                bgmService.stopBgm();
                bgmService.stopSelf();
                bgmService = null;
                unbindService(serviceCon);
            }
        }
    }

    /**
     * Same teardown as endBgm but regardless of the BGM manager flag; used for native-bridge
     * music.
     */
    protected void endNativeBridgeBgm() {
        if (bgmService != null) {
            bgmService.stopBgm();
            bgmService.stopSelf();
            bgmService = null;
            unbindService(serviceCon);
        }
    }

    /**
     * Replays the last requested native-bridge track at 0.4 volume; 0 means none was requested.
     */
    protected void startNativeBridgeBgm() {
        if(nbBgmId != 0) {
            Intent intent = new Intent(MainActivity.this, BgmPlayerService.class);
            intent.putExtra(BgmPlayerService.BGM_RES_ID_MAIN, nbBgmId);
            // 0.4倍の音量にして再生（自動でフェード）させる。
            startBgmServiceWithVolume(intent, 0.4f);
        }
    }

    /**
     * サイドバーを開け閉めする。
     * 
     * @param open
     */
    private void openSideBar(final boolean open, final String url) {
        // Does nothing when the bar is already in the requested state. isOpenSideBar changes only
        // when the 500 ms animation ends, so a call during the animation still sees the old state.
        // After closing, a non-empty url is either bought through callPurchaseApi, if it is the
        // coin URL, or loaded.
        if (open != isOpenSideBar) {
            final View view = findViewById(R.id.contentRelativeLayout);
            final View shade = findViewById(R.id.imgShade);
            TranslateAnimation anim;
            TranslateAnimation shadeAnim;
            if (open) {
                // Content and shade slide by the side bar width, e.g. 0 to 864 px when opening and
                // 864 to 0 px when closing.
                anim = new TranslateAnimation(0, sideBar.getWidth(), 0, 0);
                shadeAnim = new TranslateAnimation(0, sideBar.getWidth(), 0, 0);
            } else {
                anim = new TranslateAnimation(sideBar.getWidth(), 0, 0, 0);
                shadeAnim = new TranslateAnimation(sideBar.getWidth(), 0, 0, 0);
            }
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (open) {
                        // Relayout at the final position so the moved content also receives
                        // touches there once the animation is cleared.
                        view.layout(
                            sideBar.getWidth(),
                            view.getTop(),
                            sideBar.getWidth() + view.getWidth(),
                            view.getBottom());
                    } else {
                        view.layout(0, view.getTop(), view.getWidth(), view.getBottom());
                    }
                    // The animation is cleared after the layout has been moved to match its end
                    // position.
                    view.setAnimation(null);
                    isOpenSideBar = open;
                    if (!url.equals("")) {
                        // The coin cell starts the SDK purchase instead of loading the page.
                        if (url.equals(SideBarView.COIN_URL)) {
                            callPurchaseApi(url);
                        } else {
                            webView.loadUrl(url);
                        }
                    }
                }
            });
            // fillAfter keeps the end position visible until the relayout in onAnimationEnd takes
            // over.
            anim.setDuration(500);
            anim.setFillAfter(true);

            shadeAnim.setDuration(500);
            shadeAnim.setFillAfter(true);

            // サイドバーを開く処理
            view.layout(0, 0, view.getWidth(), view.getHeight());
            // The content is placed at its unshifted position before the slide starts.
            view.startAnimation(anim);
            // シェードを開閉する処理を入れる
            shade.layout(0 - shade.getWidth(), 0, shade.getWidth(), shade.getHeight());
            // The shade is placed one width to the left and then slides with the content.
            shade.startAnimation(shadeAnim);
        }
    }

    /**
     * Closes the side bar on any touch-down on the page. It returns false so the WebView still
     * handles the touch.
     */
    private View.OnTouchListener webTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    openSideBar(false, "");
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Returns the index of the first list entry that target contains, or -1. For example, with
     * entries ["a","b"], "x/b/y" gives 1.
     */
    private int getIndex(String target, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String elm = list.get(i);
            if (target.indexOf(elm) != -1) {
                LogUtil.d("nose@ debug getIndex result = " + elm);
                return i; // 発見できたindex番号を返す
            }
        }
        return -1; // 発見できなかった場合、-1を返す
    }

    /**
     * ボタン、フッターの無効時の色の設定をするためのメソッド
     * 
     * @return 無効時に色を変更するならtrue
     */
    protected boolean changeDisableBtnColor() {
        // Subclasses return false to keep disabled buttons and footer uncolored.
        return true;
    }

    /**
     * Fires on ACTION_USER_PRESENT while registered between onResume and onPause, so music resumes
     * only after unlock.
     */
    private class AppResumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            resumeBgm();
        }
    }

    protected boolean isExternalDomain(String url) {
        String domain = url;
        if(url.indexOf("?") != -1) {
            String[] subString = url.split("\\?", 0);
            domain = subString[0];
        }
        String domainPath = "://" + GameSetting.GAME_DOMAIN;
        String domainPathBasic = "://" + GameSetting.BASICAUTH_USERNAME + ":" + GameSetting.BASICAUTH_PASS + "@" + GameSetting.GAME_DOMAIN;
        // External means neither form of the game domain was found.
        return ((domain.indexOf(domainPath) == -1) && (domain.indexOf(domainPathBasic) == -1));
    }

    /**
     * テンプレート側で上書きすることを前提としています。 第1引数はキャンペーン計測のnumber
     * 
     * @param cv
     */
    protected void trackCamp(int cv) {
    }
}
