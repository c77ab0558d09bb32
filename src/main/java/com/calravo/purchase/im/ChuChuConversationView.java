/*
 * Conversation-list view that can also show a Q&A message item and register its listeners.
 */
package com.calravo.purchase.im;

import com.calravo.imlib.ui.chat.ConversationListPresenter;
import com.calravo.purchase.qa.domain.msg.QAMsgListItem;

public interface ChuChuConversationView extends ConversationListPresenter.ConversationListView {
	void showQaMessage(QAMsgListItem msgListItem);
	void registerListeners();
}
