/*
 * Preloads two raw sounds into a SoundPool when constructed and plays one by number; any type
 * other than 1 or 2 does nothing.
 */
package app.util;

import android.media.AudioManager;
import android.media.SoundPool;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;

public class SoundPoolUtil {
	private SoundPool soundPool = null;
	private int cleanSoundId;
	private int newSoundId;
	private boolean loaded = false;
	
	public SoundPoolUtil() {
		// Setup errors are only printed; if the SoundPool itself was never created, play does
		// nothing.
		try {
			initSounds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化音频资源
	 */
	private void initSounds() {
		// At most 5 streams play at once on the system stream; the last argument is the
		// sample-rate converter quality.
		soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				LogUtil.logWithTag("SoundPoolUtil", "声音加载完成");
				loaded = true;
			}
		});
		// Both loads use the application instance as context and priority 1. load returns the ids
		// at once, while decoding finishes asynchronously.
		cleanSoundId = soundPool.load(DomesticApplication.getInstance(), R.raw.order_clean, 1);
		newSoundId = soundPool.load(DomesticApplication.getInstance(), R.raw.order_new, 1);
	}
	
	public void play(int type) {
		if (soundPool != null) {
			switch (type) {
				case 1:
					// Full volume on both channels, priority 0, no loop, normal playback rate.
					soundPool.play(cleanSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
					break;
				case 2:
					soundPool.play(newSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
					break;
			}
		}
	}
	
}
