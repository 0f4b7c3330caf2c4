/*
 * Plays background music from raw resources as an Android Service that holds two MediaPlayers: an
 * optional intro that plays once, then a main track that loops if asked. Each start intent stores
 * its resource ids, volume and loop flag in fields. startBGM then rebuilds the players at once, or
 * fadeOut first lowers the playing track in 300 ms steps and calls startBGM when the volume drops
 * below zero. A client bound through LocalBinder can ramp the volume to a target with
 * bgmFadeControll, or stop both players with stopBgm. mPlayStatus tells every fade which player to
 * adjust.
 */
package jp.melvoza.game.common.foundation.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.EventListener;

import jp.melvoza.game.common.foundation.util.LogUtil;

/**
 * BgmServiceは、BGMを制御するためのService。
 *
 * BGMは導入部用と本編用の２パターンが利用できる。
 */
public class BgmPlayerService extends Service {
	public static final String BGM_RES_ID_MAIN   = "jp.melvoza.game.common.foundation.service.bgm.res.id.main";
	public static final String BGM_RES_ID_INTRO  = "jp.melvoza.game.common.foundation.service.bgm.res.id.intro";
	public static final String BGM_VOLUME        = "jp.melvoza.game.common.foundation.service.bgm.volume";
	public static final String BGM_LOOP          = "jp.melvoza.game.common.foundation.service.bgm.loop";
	public static final String BGM_FADE          = "jp.melvoza.game.common.foundation.service.bgm.fade";

	/** 本編プレイヤー */
	private MediaPlayer mMainBgmPlayer;
	/** 導入プレイヤー */
	private MediaPlayer mIntroBgmPlayer;
	/** プレイヤー判定変数 */
	private PlayStatus mPlayStatus = PlayStatus.PLAY_NON;
	/** 導入BGMのresID */
	int resIntroID = 0;
	/** 本編BGMのresID */
	int resMainID = 0;
	/** ボリューム */
	public float mVolume = 0.4f;
	/** フェード中のボリューム */
	private float toVolume = 0.4f;

	/** フェードアウト中判定変数 */
	private Boolean isFadeOut = false;

	/** hander in fadeout */
	private Handler mFadeOutHandler;

	/** 本編BGM再生タイミングを同期するためのHandler*/
	private Handler mainPlayHandler = null;

	/** ループBGM判定 */
	private boolean isLoop = true;

	/** プレイ状況 */
	private static enum PlayStatus
	{
		/** プレイ無し */
		PLAY_NON,
		/** 再生中(introとmain) */
		PLAY_INTRO,
		/** 再生中(main) */
		PLAY_MAIN;
	}

	/**
	 * コンストラクタ
	 */
	public BgmPlayerService(){
	}

	/**
	 * Every start replaces the resource ids, volume and loop flag, and cancels any pending main
	 * start. If fade is requested (the default) and a track has played, playback restarts only
	 * after the current track fades out; the first start plays at once. A start that arrives
	 * during a fade-out only updates the values the pending restart will use.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("bgmdev@ debug BgmStart");
		// 再生BGMの取得
		resIntroID = intent.getIntExtra(BGM_RES_ID_INTRO, -1);
		resMainID = intent.getIntExtra(BGM_RES_ID_MAIN, -1);
		// ボリュームの取得
		mVolume = intent.getFloatExtra(BGM_VOLUME, 1.0f);
		// ループ設定の取得
		isLoop = intent.getBooleanExtra(BGM_LOOP, true);
		// ユーザーフェードアウトの取得
		boolean isFade = intent.getBooleanExtra(BGM_FADE, true);
		LogUtil.d("bgmdev@ debug BgmStart volume : " + mVolume);
		// Handlerをremoveする
		if (mainPlayHandler != null){
			mainPlayHandler.removeMessages(0);
			mainPlayHandler = null;
		}
		// BGM識別子が指定されていない場合
		if (resIntroID == -1 && resMainID == -1){
			LogUtil.d("bgmdev@ debug no bgm");
			//音源なし
		}// フェード指定がある場合
		 else if (mPlayStatus != PlayStatus.PLAY_NON && isFade){
			 LogUtil.d("bgmdev@ debug fadeout");
			 // While a fade-out runs, the new ids and volume are only stored; the running fade's
			 // final startBGM reads them from the fields.
			 if (!isFadeOut){
			 	// フェードアウトを行う
		 		fadeOut();	
		 	}
		} else {
			LogUtil.d("bgmdev@ debug BgmStart volume : " + mVolume);
			// フェードなしで再生する
			startBGM();
		}
		// With the compatibility flag, the system may recreate the service after a kill but does
		// not promise another onStartCommand.
		return START_STICKY_COMPATIBILITY;
	}
	
	/**
	 * destroy
	 */
	@Override
	public void onDestroy() {
		LogUtil.d("bgmdev@ debug Destroy BgmService");
		if (mIntroBgmPlayer != null) {
			mIntroBgmPlayer.stop();
			mIntroBgmPlayer.release();
		}
		if (mMainBgmPlayer != null) {
			mMainBgmPlayer.stop();
			mMainBgmPlayer.release();
		}
		// Handlerをremove
		if (mainPlayHandler != null){
			mainPlayHandler.removeMessages(0);
			mainPlayHandler = null;
		}
		if (mFadeOutHandler != null){
			// フェードアウトを中止する
			isFadeOut = false;
			mFadeOutHandler.removeMessages(0);
			mFadeOutHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns a fresh binder each time; getService hands back this same instance, so bound
		// clients and start intents share one set of fields.
		return new LocalBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * BGM再生
	 */
	private void startBGM(){
		LogUtil.d("bgmdev@ debug BgmStart volume : " + mVolume);
		// With no intro id the main track plays alone and mIntroBgmPlayer is left as it was.
		if (resIntroID == -1){
			startBgmOnlyMain();
			return;
		}
		// BGMを停止して解放する
		if (mIntroBgmPlayer != null) {
			mIntroBgmPlayer.stop();
			mIntroBgmPlayer.release();
		}
		if (mMainBgmPlayer != null && mMainBgmPlayer.isPlaying()) {
			mMainBgmPlayer.stop();
		}
		if (mMainBgmPlayer != null) {
			mMainBgmPlayer.release();
		}
		// MediaPlayerの再作成
		mIntroBgmPlayer = MediaPlayer.create(this, resIntroID);
		mMainBgmPlayer = MediaPlayer.create(this, resMainID);
		mIntroBgmPlayer.seekTo(0);
		mMainBgmPlayer.seekTo(0);
		// BGMのリピート再生
		mIntroBgmPlayer.setLooping(false);
		mMainBgmPlayer.setLooping(isLoop);
		mIntroBgmPlayer.setVolume(mVolume, mVolume);
		mMainBgmPlayer.setVolume(mVolume, mVolume);
		
		// 再生
		mIntroBgmPlayer.start();
		mPlayStatus = PlayStatus.PLAY_INTRO;

		// 導入BGMの再生が終わる頃に本編BGMを再生する
		int duration = mIntroBgmPlayer.getDuration();
		if (mainPlayHandler == null){
			// A no-argument Handler binds to the Looper of the calling thread, so the delayed
			// start runs on that thread.
			mainPlayHandler = new Handler();
		}
		mainPlayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("bgmdev@ debug mainPlayHandler BgmStart volume : " + mVolume);
				mMainBgmPlayer.start();
				// Reads mVolume when the callback fires, so a volume set by startFade during the
				// intro carries over to the main track.
				mMainBgmPlayer.setVolume(mVolume, mVolume);
				mPlayStatus = PlayStatus.PLAY_MAIN;
			}
		}, duration-50);
		// 導入と本編があるため本編は停止状態で待機させておく
		mMainBgmPlayer.start();
		mMainBgmPlayer.pause();
	}

	private void startBgmOnlyMain(){
		// BGMを停止して解放する
		if (mMainBgmPlayer != null) {
			mMainBgmPlayer.stop();
			mMainBgmPlayer.release();
		}
		// MediaPlayerの再作成
		mMainBgmPlayer = MediaPlayer.create(this, resMainID);
		mMainBgmPlayer.seekTo(0);
		// BGMのリピート再生
		mMainBgmPlayer.setLooping(isLoop);
		mMainBgmPlayer.setVolume(mVolume, mVolume);

		// 再生
		mMainBgmPlayer.start();
		// From here on, fades adjust only the main player.
		mPlayStatus = PlayStatus.PLAY_MAIN;
	}

	/**
	 * BGMのフェードアウト処理
	 */
	private void fadeOut(){
		// 0.3秒間隔でvolumeをずらす
		toVolume = mVolume;
		if (mFadeOutHandler != null){
			mFadeOutHandler.removeMessages(0);
			mFadeOutHandler = null;
		}
		mFadeOutHandler = new Handler();
		mFadeOutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Set only when the first tick runs, so a start that arrives within the first 300
				// ms calls fadeOut again, and that call replaces the pending fade.
				isFadeOut = true;
				//0.1ずつgain
				toVolume = toVolume - 0.1f;
				if (mPlayStatus == PlayStatus.PLAY_INTRO){
					// 導入BGMを採用
					mIntroBgmPlayer.setVolume(toVolume, toVolume);
				} else if (mPlayStatus == PlayStatus.PLAY_MAIN){
					// 本編BGM
					mMainBgmPlayer.setVolume(toVolume, toVolume);
				}
				// 音量が0を下回ったらBGMを再生し直す
				if (toVolume >= 0){
					mFadeOutHandler.postDelayed(this, 300);
				} else {
					// The rebuilt players take mVolume, so the restarted track plays at the full
					// requested volume, not at the faded one.
					startBGM();
					isFadeOut = false;
				}
			}
		}, 300);
	}

	/**
	 * volume,fade time,interface
	 * @param vol
	 * @param time
	 * @param runnable
	 */
	private void startFade(final float vol, float time , final Runnable runnable){
		// 0.1秒間隔でvolumeをずらす
		this.toVolume = mVolume;
		// time is in seconds and is split into 100 ms steps. Example: volume 0.4, target 0.1, time
		// 1.0 gives 10 steps of 0.03 each, 0.37, 0.34 and so on, until the volume falls below 0.1.
		final float volDiff = this.toVolume - vol;

		// gainup gaindown時間を計算
		// gainがずれる回数
		float loop  = time * 1000 / 100;
		// A time of 0 would divide by zero steps, so it is forced to a single step.
		if (loop == 0)
			loop = 1;
		final float downVol = volDiff / loop;
		// For a fade-in, volDiff and downVol are negative, so subtracting downVol raises the
		// volume.
		final boolean isFadeIn = (this.toVolume < vol)?true:false;
		
		if (mFadeOutHandler != null){
			// Cancelling a running fadeOut here also drops its pending restart, and clearing the
			// flag lets the next start fade again.
			isFadeOut = false;
			mFadeOutHandler.removeMessages(0);
			mFadeOutHandler = null;
		}

		mFadeOutHandler = new Handler();
		mFadeOutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toVolume = toVolume - downVol;
				LogUtil.d("bgmdev@ debug fadeout now volume : " + toVolume);
				if (toVolume == mVolume) {
					new Handler().post(runnable);
					return;
				}
				if (mPlayStatus == PlayStatus.PLAY_INTRO){
					// 導入BGMを採用
					mIntroBgmPlayer.setVolume(toVolume, toVolume);
				} else if (mPlayStatus == PlayStatus.PLAY_MAIN){
					// 本編BGM
					mMainBgmPlayer.setVolume(toVolume, toVolume);
				}
				// 目標の音量を越えたら終了する
				if (isFadeIn){
					// フェードイン
					if (toVolume <= vol){
						mFadeOutHandler.postDelayed(this, 100);
					} else {
						// The overshot volume becomes mVolume, so a later main-track start and
						// later fades begin from it.
						mVolume = toVolume;
						// Posting rather than calling runs the callback on a later loop turn,
						// after this tick has returned.
						new Handler().post(runnable);
						return;
					}
					
				} else {
					// フェードアウト
					if (toVolume >= vol){
						mFadeOutHandler.postDelayed(this, 100);
					} else {
						mVolume = toVolume;
						new Handler().post(runnable);
						return;
					}
				}
			}
		}, 100);
	}

	public interface BgmServiceListener extends EventListener {
		/**
		 * BGM再生開始判定
		 * @return　true -> start bgm
		 */
		boolean sholdStartBgm();
	}

  /**
   * Activityから利用するMethodの定義
   */
	public class LocalBinder extends Binder {
		/**
		 * 対象のActivityから利用できるServiceを返す
		 * @return BgmService
		 */
		public BgmPlayerService getService() {
			// Only clients in the same process can use this reference.
			return BgmPlayerService.this;
		}

  }

  /**
   * bgm ex start
   * @param vol
   * @param time
   * @param listener
   */
	public void bgmFadeControll(float vol, float time, Runnable listener){
		// vol is the target volume, time the fade length in seconds, and listener runs once the
		// target is passed.
		startFade(vol, time, listener);
	}

	/**
	 * bgm stop
	 */
	public void stopBgm(){
		if (mIntroBgmPlayer != null) {
			mIntroBgmPlayer.stop();
		}
		if (mMainBgmPlayer != null) {
			// mPlayStatus is not reset, so a later start with fade enabled still fades before
			// restarting.
			mMainBgmPlayer.stop();
		}
	}

}
