package com.zalrevan.ixnovio.userclient.data;

import com.zalrevan.ixnovio.activity.data.GuideInfo;

/** A question and answer of the chronic-disease guide, expandable in the list. */
public class GuideItem extends GuideInfo {
    public boolean expanded;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
