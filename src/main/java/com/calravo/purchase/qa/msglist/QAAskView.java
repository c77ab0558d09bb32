/*
 * View contract for the question list page: a QaListView that can also turn asking on or off.
 */
package com.calravo.purchase.qa.msglist;

import com.calravo.purchase.qa.base.view.QaListView;

public interface QAAskView extends QaListView {
    /**
     * QAListPresenter calls this after each successful load, passing whether the product is in
     * sale.
     */
    void setAskEnabled(boolean enabled);
}
