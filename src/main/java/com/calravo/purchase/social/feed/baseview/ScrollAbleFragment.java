/*
 * Abstract MVP fragment base with no members of its own; each concrete subclass must supply the
 * view that ScrollChecker inspects and flings.
 */
package com.calravo.purchase.social.feed.baseview;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;

public abstract class ScrollAbleFragment<T extends Presenter<U>, U extends RefreshablePage>
        extends BaseCoreMVPFragment<T, U>
        implements ScrollChecker.ScrollableViewProvider {
}
