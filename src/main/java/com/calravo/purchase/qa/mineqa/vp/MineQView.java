/*
 * Marker view type for the mine screen that adds nothing to QaListView.
 */
package com.calravo.purchase.qa.mineqa.vp;

import com.calravo.purchase.qa.base.view.QaListView;

public interface MineQView extends QaListView {}
