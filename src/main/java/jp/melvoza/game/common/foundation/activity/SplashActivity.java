/*
 * Shows the splash layout, sets up Growth Push if configured, and runs the login check. From the
 * login callback it may play the op_se sound once, then after a delay a SplashHandler either moves
 * to the next activity or starts OpeningMovieActivity for a result. Progress across launches is
 * kept in a private preferences file through the END_SE, END_MOVIE and FIRST_BOOT flags, together
 * with isFirstBoot in MainActivity's first-boot preferences. Subclasses change the flow through
 * processAfterOnCreate, getMoviePath and getNextActivity; with the default empty movie path the
 * movie is never shown.
 */
package jp.melvoza.game.common.foundation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.growthpush.GrowthPush;
import com.growthpush.model.Environment;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.manager.SoundEffectManager;
import jp.melvoza.game.common.foundation.setting.GameSetting;
import jp.melvoza.game.common.foundation.util.LogUtil;

/**
 * スプラッシュ画面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Intent extra key that carries the movie path to OpeningMovieActivity.
     */
    public static final String MOVIE_KEY = "jp.melvoza.game.common.foundation.activity.SplashActivity.movie";
    public static final String SE_KEY = "jp.melvoza.game.common.foundation.activity.SplashActivity.se";
    /**
     * Set once the movie returns RESULT_OK, so later launches skip it.
     */
    private static final String END_MOVIE = "jp.melvoza.game.common.foundation.activity.SplashActivity.endmovie";
    public static final String END_SE = "jp.melvoza.game.common.foundation.activity.SplashActivity.endse";
    public static final String FIRST_BOOT = "jp.melvoza.game.common.foundation.activity.SplashActivity.firstboot";
    private static final String PREF_NAME = "jp.melvoza.game.common.foundation.activity.SplashActivity.pref";

	private static final int FINISH_MOVIE = 1;
	/**
	 * Base wait before SplashHandler runs; playing op_se adds 3000 to it.
	 */
	private static final int DELAY_MILLIS = 500;

	/**
	 * スプラッシュ画面表示
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
        // 初回起動フラグ
        SharedPreferences pref = this.getSharedPreferences(MainActivity.FIRST_BOOT_PREF_NAME, Activity.MODE_PRIVATE);
        // Read up front so the callback can use it; it defaults to true when the key has never
        // been written.
        final boolean isFirstBootVersionUp = pref.getBoolean("isFirstBoot", true);

        // 派生クラスでの処理
        processAfterOnCreate();

        //Growthpush:初期化と設定
        if (!GameSetting.GROWTH_PUSH_SECRET.equals("")) {
            GrowthPush gp = GrowthPush.getInstance();
            gp.initialize(this, GameSetting.GROWTH_PUSH_ID, GameSetting.GROWTH_PUSH_SECRET, Environment.production, true).register(GameSetting.GOOGLE_SENDER_ID);
            gp.trackEvent("Launch Android");

            // 端末属性の送信を行う
            gp.setDeviceTags();
        }
		// Startup continues only inside this callback, which runs on both success and failure; the
		// login result itself is not used here.
		checkLogin(new LoginCheckCallBack(){
			@Override
			public void endCheckLogin(boolean result) {
				// プリファレンス取得
		        SharedPreferences pref = SplashActivity.this.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		        boolean isEndSe = pref.getBoolean(END_SE, false);
	            int delay = DELAY_MILLIS;

	            // スプラッシュ音
	            if (SplashActivity.this.isOpeningSe() && !isEndSe) {

		            // プリファレンス取得
	                boolean isFirstBoot = pref.getBoolean(FIRST_BOOT, true);
	            	SharedPreferences.Editor edit = pref.edit();
	            	// When both first-boot flags are still true, FIRST_BOOT is cleared and the
	            	// method returns before posting SplashHandler, so no sound plays and no
	            	// delayed transition is scheduled on this pass.
	            	if (isFirstBootVersionUp && isFirstBoot) {
	            		edit.putBoolean(SplashActivity.FIRST_BOOT, false);
	            		edit.commit();
	                    return;
	                }
					LogUtil.d("dev@ debug opening sound effect");
					// スプラッシュ用SE:op_seを再生
					SoundEffectManager sem = new SoundEffectManager(SplashActivity.this);
					sem.playSe("op_se");
					delay += 3000;

	            	// Stored after playing, so the sound is played at most once while the
	            	// preferences persist.
	            	edit.putBoolean(END_SE, true);
	            	edit.commit();
				}
				Handler handler = new Handler();
				// The delay is 500 ms without the sound and 500 + 3000 = 3500 ms with it.
				handler.postDelayed(new SplashHandler(), delay);
			}
		});
	}

    // SplashHandler
    class SplashHandler implements Runnable {
        /**
         * With END_MOVIE set or an empty movie path, it goes straight to the next activity.
         * Otherwise it either clears FIRST_BOOT or launches the movie screen, whose result arrives
         * in onActivityResult.
         */
        public void run() {
            // プリファレンス取得
            SharedPreferences pref = SplashActivity.this.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
            boolean isEndMovie = pref.getBoolean(END_MOVIE, false);
            boolean isFirstBoot = pref.getBoolean(FIRST_BOOT, true);
            SharedPreferences fb = SplashActivity.this.getSharedPreferences(MainActivity.FIRST_BOOT_PREF_NAME, Activity.MODE_PRIVATE);
            boolean isFirstBootVersionUp = fb.getBoolean("isFirstBoot", true);

            // スプラッシュデモ
            if (isEndMovie || SplashActivity.this.getMoviePath().equals("")) {
                // 次の画面に遷移
                SplashActivity.this.goNextActivity();
                SplashActivity.this.finish();
            } else {
            	// On a first boot this pass only clears FIRST_BOOT and starts nothing; the movie
            	// is launched on the next pass once the flag is false.
            	if (isFirstBootVersionUp && isFirstBoot) {
            		SharedPreferences.Editor edit = pref.edit();
            		edit.putBoolean(SplashActivity.FIRST_BOOT, false);
            		edit.commit();
                } else {
        			// OpeningMovieActivityに遷移
        			Intent omActivity = new Intent(SplashActivity.this, OpeningMovieActivity.class);
        			omActivity.putExtra(MOVIE_KEY, SplashActivity.this.getMoviePath());
        			LogUtil.d("dev@ debug Splash start omActivity");
        			// The request code FINISH_MOVIE routes the movie's result to the matching case
        			// in onActivityResult.
        			SplashActivity.this.startActivityForResult(omActivity, FINISH_MOVIE);
        		}
        	}
        }
    }

	/**
	 * 派生クラスでの処理
	 */
	protected void processAfterOnCreate(){};

	/**
	 * 遷移先Activity
	 */
	protected Class<? extends Activity> getNextActivity(){
		return MainActivity.class;
	};

	/*
	 * レイアウトバインドの解除
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();

		// cleanView needs a non-null view, so the splash layout must contain imageView1.
		View view = findViewById(R.id.imageView1);

		BaseActivity.cleanView(view);
		LogUtil.d( "delete image" );



	}

	/**
	 * オープニングムービーパス
	 */
	protected String getMoviePath(){
		return "";
	}

	/**
	 * 次の画面に遷移
	 */
	private void goNextActivity() {
		// アニメーションの取得
		final int animIdIn = this.getResources().getIdentifier("splash_anim_in", "anim", this.getPackageName());
		// Animations are found by resource name, and getIdentifier returns 0 for a missing one;
		// the transition is overridden only when both are present.
		final int animIdOut = this.getResources().getIdentifier("splash_anim_out", "anim", this.getPackageName());

		Intent i = new Intent(this.getApplication(), this.getNextActivity());
		// With CLEAR_TOP, an instance of the target already in the task is brought forward and the
		// activities above it are closed.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

		if (animIdIn != 0 && animIdOut != 0) {
			this.overridePendingTransition(animIdIn, animIdOut);
		}

	}

	/**
	 * オープニングムービー終了後の処理
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("dev@ debug Splash result = " + resultCode);
		switch (requestCode) {
		case FINISH_MOVIE:
			// Any result other than RESULT_OK leaves the splash screen in place with no further
			// navigation from here.
			if (resultCode == RESULT_OK) {
				LogUtil.d("dev@ debug Splash onActivityResult");
				// 次の画面に遷移
				this.goNextActivity();
				// 自身のActivityの破棄
				this.finish();

		        SharedPreferences pref = SplashActivity.this.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		        SharedPreferences.Editor edit = pref.edit();
		        // Recording END_MOVIE makes SplashHandler go straight to the next activity on
		        // later launches.
		        edit.putBoolean(END_MOVIE, true);
		        edit.commit();
			}
			break;
		default:
		}
	}

    /**
     * op_se
     */
    private boolean isOpeningSe() {
        // The opening sound counts as available only if a raw resource named op_se exists in the
        // app package.
        final int opeingSeId = this.getResources().getIdentifier("op_se", "raw", this.getPackageName());
        return opeingSeId != 0;
    }
}
