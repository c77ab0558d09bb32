/*
 * Contract for a loading indicator that can be toggled and that exposes its underlying View.
 */
package com.calravo.purchase.qa.base.view;

import android.view.View;

public interface LoadingView {

    void setLoadingState(boolean show, boolean borderline);

    View getView();
}
