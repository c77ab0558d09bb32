/*
 * Marker view interface for the own question or answer list, implemented by MineQAFragment.
 */
package com.calravo.purchase.qa.mineqa.frag;

import com.calravo.purchase.qa.base.view.QaListView;

public interface MineQAView extends QaListView {

}
