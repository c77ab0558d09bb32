/*
 * Bare host activity that places VideoLiveListFragment directly into the window's root content
 * view, with no top-bar setup. Like the list activity, it uses empty presenter and page UI
 * implementations. All loading is left to the fragment and its own presenter.
 */
package com.calravo.purchase.social.live.list;

import android.widget.ListView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.purchase.app.activity.BaseMVPActivity;

/**
 * Description: 直播
 */
public class VideoWebViewActivity extends BaseMVPActivity {

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    protected Presenter createPresenter() {
        return new Presenter() {
        };
    }

    @Override
    protected RefreshablePage getUi() {
        return new RefreshablePage() {
            @Override
            public ListView getListView() {
                return null;
            }

            @Override
            public ViewContainer getRefreshableView() {
                return null;
            }

            @Override
            public boolean isDestroyed() {
                return false;
            }
        };
    }

    @Override
    public int getFragmentContainerId() {
        // android.R.id.content is the platform's root content container, so the fragment fills the
        // window.
        return android.R.id.content;
    }

    @Override
    protected void process() {
        super.process();
        // Runs after super.process and passes no arguments; the fragment starts its own load in
        // onActivityCreated.
        replaceFragment(VideoLiveListFragment.class, null);
    }
}
