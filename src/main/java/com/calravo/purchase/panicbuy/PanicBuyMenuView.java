/*
 * Refreshable page contract for showing, hiding and querying the visibility of a tab menu.
 */
package com.calravo.purchase.panicbuy;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.model.TabMenu;

/**
 *  View层
 */
public interface PanicBuyMenuView extends RefreshablePage {

	void showMenu(TabMenu m);

	boolean isMenuShown();

	void hideMenu(TabMenu m);

}
