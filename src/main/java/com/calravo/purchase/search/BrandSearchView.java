/*
 * Page contract SearchBrandPresenter uses to hand parsed brand data to its view.
 */
package com.calravo.purchase.search;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.model.SearchBrandResponse;

public interface BrandSearchView extends RefreshablePage {
    void showBrands(SearchBrandResponse.Data data);
}
