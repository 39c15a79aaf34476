/*
 * Opens a streaming AudioTrack and writes the byte array into it in chunks of the buffer size
 * until everything is written, a write fails or the running thread is interrupted. It then stops
 * and releases the track. The finally block posts the message even after an exception or
 * interruption.
 */
package com.torteBex.iflytekYuYin;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * Plays a recorded dictation (16 kHz mono 16-bit PCM, iFlytek's default) and then sends
 * message 256 (YuYinUtils.EVENT_PLAY_OVER) to the handler. Interrupting the thread stops playback.
 */
public class MyThread implements Runnable {

	private static final int SAMPLE_RATE = 16000;
	private static final int EVENT_PLAY_OVER = 256;

	private final byte[] data;
	private final Handler handler;

	public MyThread(byte[] data, Handler handler) {
		this.data = data;
		this.handler = handler;
	}

	@Override
	public void run() {
		AudioTrack track = null;
		try {
			int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// AudioTrack.getMinBufferSize returns a negative code on failure, so the 4096-byte
			// floor also guards against that.
			int bufferSize = Math.max(minSize, 4096);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			track.play();
			int offset = 0;
			// Null data skips writing.
			while (data != null && offset < data.length && !Thread.currentThread().isInterrupted()) {
				int len = Math.min(bufferSize, data.length - offset);
				int written = track.write(data, offset, len);
				// A negative result is an error code. Zero would make no progress and loop
				// forever, so both end playback.
				if (written <= 0) {
					break;
				}
				offset += written;
			}
			track.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (track != null) {
				track.release();
			}
			if (handler != null) {
				handler.sendEmptyMessage(EVENT_PLAY_OVER);
			}
		}
	}
}
