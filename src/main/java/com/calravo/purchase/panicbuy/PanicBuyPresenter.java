/*
 * Presenter that puts one tab container fragment, configured with the seckill tab settings, into
 * the host activity's fragment container, and can route to the main page. The constructor reads
 * the fragment manager and container id from the activity, and showTabFragment depends on both.
 */
package com.calravo.purchase.panicbuy;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.frontpage.FrontTabFragment;
import com.calravo.purchase.panicbuy.tab.PanicBuySeckillTab;

/**
 *
 * 抢购频道Presenter
 */
public class PanicBuyPresenter extends BaseLoadingPage<PanicBuyView> {

    private PanicBuyActivity activity;

    private FragmentManager fragmentManager;

    private int containerId;

    public PanicBuyPresenter(boolean alive, PanicBuyView view) {
        super(alive);
        // The view must be a PanicBuyActivity, or this cast throws ClassCastException.
        activity = (PanicBuyActivity) view;
        fragmentManager = activity.getSupportFragmentManager();
        containerId = activity.getFragmentContainerId();
    }

    /**
     * 显示带有Tab的Fragment
     */
    private FrontTabFragment tabFragment;

    public void showTabFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // After the activity is recreated, the manager may already hold the fragment under its
        // tag. Reusing it, with its page config set again, keeps a second copy from being added.
        if (tabFragment == null) {
            tabFragment = (FrontTabFragment) fragmentManager.findFragmentByTag("tagTabPanic");
            if (tabFragment != null) {
                tabFragment.setPageConfig(new PanicBuySeckillTab());
            }
        }
        if (tabFragment == null) {
            tabFragment = new FrontTabFragment();
            tabFragment.setPageConfig(new PanicBuySeckillTab());
            ft.add(containerId, tabFragment, "tagTabPanic");
        } else {
            ft.show(tabFragment);
        }

        ft.commitAllowingStateLoss();
    }

    public void goMainPage() {
        TemplateUtils.goMainPage();
    }
}
