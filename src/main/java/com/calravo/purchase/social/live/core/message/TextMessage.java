/*
 * Chat text message; obtain builds an outgoing one from the current account, stamped with the
 * current time and already marked successful.
 */
package com.calravo.purchase.social.live.core.message;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;

public class TextMessage extends BaseMessage {

    private static final long serialVersionUID = 4852148468433612566L;
    public String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String content) {
        TextMessage msg = new TextMessage();
        // packageId, which drives equals and hashCode, is the clock in milliseconds plus a random
        // offset below 1000, truncated; a clock of 1,000,000 and a random value of 0.25 give
        // 1,000,250.
        msg.setPackageId((long) (System.currentTimeMillis() + (Math.random() * 1000)));
        msg.setMsgType(MsgType.TEXT);
        msg.setTime(System.currentTimeMillis());
        msg.setFromUid("");
        msg.setToUid("");
        msg.setDirection(MsgDirection.SEND);
        msg.setRoomId("");
        User user = new User();
        user.setAvatar(AccountHelper.getHeadImageUrl(CalravoApplication.getAppContext()));
        user.setNickName(AccountHelper.getMaskedNickName(CalravoApplication.getAppContext()));
        user.setUserId(AppManager.getInstance().getUserToken());
        msg.setFromUser(user);
        // Marked SUCCESS at creation instead of LOADING.
        msg.setStatus(MsgStatus.SUCCESS);
        msg.setContent(content);
        return msg;
    }
}
