/*
 * Operations a chat screen implements to add, update and remove messages, open a card, show
 * notices and errors, refresh, and report whether more data exists.
 */
package com.calravo.imlib.ui.chat;

import com.calravo.imlib.core.message.MessageContent;

public interface MessageListView {
    void addMessage(MessageContent messageContent);
    void updateMessage(MessageContent messageContent);
    void removeMessage(MessageContent messageContent);
    void openCard(MessageContent messageContent);
    void showNotice(String notice, String noticeType);
    void showError(String notice);
    void refreshData();
    boolean hasMoreData();
}
