/*
 * Loading-page presenter typed on VerifyView, a bare RefreshablePage; its constructor only
 * forwards attachEnable to BaseLoadingPage.
 */
package com.calravo.purchase.account;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.base.BaseLoadingPage;

public class VerifyPresenter extends BaseLoadingPage<VerifyPresenter.VerifyView> {


    public VerifyPresenter(boolean attachEnable) {
        super(attachEnable);
    }

    public interface VerifyView extends RefreshablePage{

    }
}
