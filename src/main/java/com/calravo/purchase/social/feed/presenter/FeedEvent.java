/*
 * Carries one follow-status change as a plain mutable bean. UserFeedPresenter fills status,
 * position and content (the user id) and then posts it on the default EventBus for any subscriber
 * to read.
 */
package com.calravo.purchase.social.feed.presenter;

public class FeedEvent {

    private int status;
    private int position;
    private String content;
    private boolean flag;
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
