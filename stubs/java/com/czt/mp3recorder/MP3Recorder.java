/*
 * Stand-in for the AndroidMP3Recorder device library com.czt.mp3recorder (JNI/LAME, not served by
 * any registry). There is no microphone here: start() creates the file, stop() writes a valid MP3
 * of silence as long as the recording lasted (MPEG-1 Layer III, 44.1 kHz, mono, 128 kbit/s frames
 * with empty granules), and the volume is always 0.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
    /** 144 * 128000 / 44100 bytes; each frame holds 1152 samples, about 26 ms. */
    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;
    private static final int MAX_FRAMES = (int) (10 * 60 * 1000 / FRAME_MS);

    private final File file;
    private volatile boolean recording;
    private long startedAt;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        new FileOutputStream(file).close();
        startedAt = System.currentTimeMillis();
        recording = true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        long ms = System.currentTimeMillis() - startedAt;
        int frames = (int) Math.max(1, Math.min(MAX_FRAMES, Math.round(ms / FRAME_MS)));
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF; // frame sync
        frame[1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
        frame[2] = (byte) 0x90; // 128 kbit/s, 44.1 kHz, no padding
        frame[3] = (byte) 0xC0; // mono
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            android.util.Log.w("MP3Recorder", "cannot write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /** Level of the last buffer; always 0 (silence). */
    public int getVolume() {
        return 0;
    }

    /** Raw amplitude of the last buffer; always 0 (silence). */
    public int getRealVolume() {
        return 0;
    }
}
