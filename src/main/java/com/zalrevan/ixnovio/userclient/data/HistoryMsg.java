/*
 * Adds a setter and a keyword getter over the inherited public content field.
 */
package com.zalrevan.ixnovio.userclient.data;

/** A stored search keyword. */
public class HistoryMsg extends HistoryMessage {

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyword() {
        return content;
    }
}
