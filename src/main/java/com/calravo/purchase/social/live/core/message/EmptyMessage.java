/*
 * Placeholder message: the constructor marks it EMPTY, and getViewType routes it to
 * EmptyMessageItemDelegate instead of the base comment delegate.
 */
package com.calravo.purchase.social.live.core.message;

import com.calravo.purchase.social.live.adapter.EmptyMessageItemDelegate;

public class EmptyMessage extends BaseMessage {
    private static final long serialVersionUID = 4364248787382714019L;

    public EmptyMessage(){
        setMsgType(MsgType.EMPTY);
    }

    @Override
    public String getViewType() {
        return EmptyMessageItemDelegate.class.getName();
    }

    @Override
    public void setViewType(String viewType) {
    }


}
