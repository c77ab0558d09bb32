/*
 * Hosts the live-stream list screen. It gives the top bar the default style and the list title,
 * makes the left top-bar text act as back, and in process swaps VideoLiveListFragment into the
 * rl_container view. Its presenter and page UI are empty anonymous implementations. Loading,
 * refreshing and list state therefore live in the fragment and in the fragment's own presenter.
 */
package com.calravo.purchase.social.live.list;

import android.view.View;
import android.widget.ListView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

/**
 * Description: 直播列表
 */
public class VideoLiveListActivity extends BaseMVPActivity {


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
        return R.id.rl_container;
    }

    @Override
    protected void initViews() {
        super.initViews();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(getString(R.string.video_live_list));
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        // Routes the top-bar left text to onBackPressed, so tapping it behaves like the system
        // back key.
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void process() {
        super.process();
        // Runs after super.process, so the base setup is finished before the fragment is placed.
        // Passing null hands the fragment nothing; the fragment starts its own first load in
        // onActivityCreated.
        replaceFragment(VideoLiveListFragment.class, null);
    }
}
