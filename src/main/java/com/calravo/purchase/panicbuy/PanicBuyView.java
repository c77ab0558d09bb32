package com.calravo.purchase.panicbuy;

import com.calravo.core.page.RefreshablePage;

/**
 *  View层
 */
public interface PanicBuyView extends RefreshablePage {

}
