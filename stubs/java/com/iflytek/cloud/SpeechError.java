/*
 * Stand-in for iFlytek MSC speech (not served by any registry): why a session gave no result.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** No speech was heard: this host has no speech input. */
    static final int NO_SPEECH = 1;

    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + code + ")" : getMessage();
    }

    static SpeechError noSpeech() {
        return new SpeechError(NO_SPEECH, "没有听到说话 (no speech input here)");
    }
}
