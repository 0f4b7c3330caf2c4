package jp.melvoza.game.common.foundation.manager;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import jp.melvoza.game.common.foundation.util.SoundEnableUtil;

public class SoundEffectManager {

	private SoundPool soundPool;
	private Context context;

	public SoundEffectManager(Context con) {
		context = con;
		// At most 10 sounds play at once, on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	public void playSe(final String fileName) {
		if (SoundEnableUtil.getSoundEnable(context, SoundEnableUtil.KEY_SE)) {		
			try {
				// ロードしたIDを返す
				int fileId = context.getResources().getIdentifier(fileName,
						"raw", context.getPackageName());
				final int seId = soundPool.load(context, fileId, 1);
				// Playback starts only after loading finishes; each call loads the resource again.
				soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId,
							int status) {
						soundPool.play(seId, 1, 1, 0, 0, 1);
					}
				});
				
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	// 指定時間の間、ロード完了を待つ
	public synchronized void watingLoad(long msec) {
		try {
			// 指定時間の間待機
			wait(msec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
