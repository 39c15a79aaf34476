/*
 * Stand-in for iFlytek MSC speech (not served by any registry): recognised text as JSON. The
 * stand-in recogniser never recognises speech, so none is made by it.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
