/*
 * Marker interface that adds nothing to RefreshablePage and is implemented by the activity.
 */
package com.calravo.purchase.microshop.productdetailnew.invalidProductDetail;

import com.calravo.core.page.RefreshablePage;

public interface InvalidProductDetailView extends RefreshablePage{
}
