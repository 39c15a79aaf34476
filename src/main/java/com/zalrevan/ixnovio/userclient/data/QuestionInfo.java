package com.zalrevan.ixnovio.userclient.data;

import com.zalrevan.ixnovio.activity.data.GuideInfo;

/** A common question and its answer, expandable in the list. */
public class QuestionInfo extends GuideInfo {
    public boolean expanded;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
