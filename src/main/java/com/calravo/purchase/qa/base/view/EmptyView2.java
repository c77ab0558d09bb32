/*
 * Contract for switching a page between content, error, abnormal and empty displays.
 */
package com.calravo.purchase.qa.base.view;

public interface EmptyView2 {

    void showContent();

    void showErrorView();

    void showAbnormalView();

    void showEmptyView();
}
