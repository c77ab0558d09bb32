/*
 * The screen contract for posting a question: the QaListView methods plus a way to show a message
 * from the server.
 */
package com.calravo.purchase.qa.publishqa;

import com.calravo.purchase.qa.base.view.QaListView;

public interface PublishQView extends QaListView {

	/**
	 * 显示服务器返回的信息
	 */
	void showErrorMessage(String ErrorMessage);
}
