/*
 * Plays short sound effects from raw resources, by file name, through one SoundPool. Each name's
 * sample id is cached so a file loads only once, and nothing plays while the SE setting from
 * SoundEnableUtil is off. Callers create it with a Context, call playSe as needed and call release
 * when done.
 */
package jp.melvoza.game.common.foundation.manager;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

import jp.melvoza.game.common.foundation.util.SoundEnableUtil;

public class SoundEffectManager {

	private SoundPool soundPool;
	private Context context;
	/** ロード済みのSEのID（ファイル名ごと） */
	private Map<String, Integer> loadedIds = new HashMap<String, Integer>();

	public SoundEffectManager(Context con) {
		context = con;
		// Allows up to 10 streams at once on the music stream; the last argument is the
		// sample-rate quality, where 0 is the default.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	public void playSe(final String fileName) {
		if (SoundEnableUtil.getSoundEnable(context, SoundEnableUtil.KEY_SE)) {		
			try {
				// A file loaded before plays again from the pool without loading it again.
				Integer loadedId = loadedIds.get(fileName);
				if (loadedId != null) {
					// Full left and right volume, priority 0, no loop, normal rate.
					soundPool.play(loadedId, 1, 1, 0, 0, 1);
					return;
				}
				// ロードしたIDを返す
				int fileId = context.getResources().getIdentifier(fileName,
						"raw", context.getPackageName());
				final int seId = soundPool.load(context, fileId, 1);
				loadedIds.put(fileName, seId);
				// Playback starts only after loading finishes, with the sample that finished loading.
				soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId,
							int status) {
						soundPool.play(sampleId, 1, 1, 0, 0, 1);
					}
				});
				
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * SoundPoolを解放する
	 */
	public void release() {
		soundPool.release();
	}

	// 指定時間の間、ロード完了を待つ
	public synchronized void watingLoad(long msec) {
		// synchronized is required because wait needs this object's monitor; the call blocks the
		// caller for up to msec.
		try {
			// 指定時間の間待機
			wait(msec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
