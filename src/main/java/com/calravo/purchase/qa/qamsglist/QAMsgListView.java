/*
 * Adds nothing to QaListView; it types the message list screen's view.
 */
package com.calravo.purchase.qa.qamsglist;

import com.calravo.purchase.qa.base.view.QaListView;

public interface QAMsgListView extends QaListView {

}
