package com.calravo.purchase.microshop.confirmsuccess;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.model.ConfirmSuccessReponse;

public interface ConfirmSuccessView extends RefreshablePage {

    void showConfirmResult(final ConfirmSuccessReponse confirmSuccessReponse);

    /**
     * Called before the paid-result request; hideLoading follows when it succeeds or
     * fails.
     */
    void showLoading();

    void hideLoading();
}
