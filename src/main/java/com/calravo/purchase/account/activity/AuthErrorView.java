/*
 * Contract for auth screens that show or clear an error hint.
 */
package com.calravo.purchase.account.activity;

import com.calravo.core.page.RefreshablePage;

public interface AuthErrorView extends RefreshablePage {

    void showErrorHint(String errorMsg);

    void hideErrorHint();
}
