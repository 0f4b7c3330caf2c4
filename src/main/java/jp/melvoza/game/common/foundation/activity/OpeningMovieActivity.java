/*
 * Plays the movie whose path arrives in the intent under SplashActivity.MOVIE_KEY. It finishes
 * with RESULT_OK when playback completes or when the skip button is pressed, so the caller gets
 * the same result either way.
 */
package jp.melvoza.game.common.foundation.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.util.LogUtil;

/**
 * オープニングムービー画面。SplashActivity.MOVIE_KEY で渡されたムービーを再生し、
 * 再生が終わるかスキップされたらRESULT_OKで終了する。
 */
public class OpeningMovieActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opening_movie_activity);

		String path = getIntent().getStringExtra(SplashActivity.MOVIE_KEY);
		LogUtil.d("opening movie = " + path);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finishMovie();
			}
		});
		videoView.setVideoPath(path);
		videoView.start();
	}

	/**
	 * スキップボタン(レイアウトのandroid:onClick)
	 */
	public void onSkipClick(View v) {
		// Stopping first releases the player before the activity closes.
		videoView.stopPlayback();
		finishMovie();
	}

	private void finishMovie() {
		setResult(RESULT_OK);
		finish();
	}
}
