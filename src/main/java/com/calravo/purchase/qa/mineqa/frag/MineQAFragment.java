/*
 * Recycler list screen for the user's own questions or answers. It supplies itself as the page
 * view and a MineQAPresenter created with auto refresh on. On view setup it fills in the empty
 * view and adds a thin divider between rows. The empty-view wording depends on the page type,
 * which the presenter reads from its MineQAModel.
 */
package com.calravo.purchase.qa.mineqa.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.qa.base.RvFragment;

/**
 * 我的问题Frag
 * 
 */
public class MineQAFragment extends RvFragment implements MineQAView {
    @Override
    protected RefreshablePage getPageView() {
        return createView();
    }

    @Override
    protected Presenter createPresenter() {
        return createMineQAPresenter();
    }

    public static Fragment newInstance(Bundle params) {
        MineQAFragment fragment = new MineQAFragment();
        fragment.setArguments(params);
        return fragment;
    }

    protected MineQAPresenter createMineQAPresenter() {
        return new MineQAPresenter(true);
    }

    protected MineQAView createView() {
        return this;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        bindEmptyView();
        // Half a dip, converted to pixels, is drawn as the divider between rows of the vertical
        // list.
        DividerItemDecoration line = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtils.dip2px(0.5F), getResources().getColor(R.color.color_f3f3f3));
        mRecyclerView.addItemDecoration(line);
    }

    private void bindEmptyView() {
        mEmptyView.setEmptyView(R.layout.layout_qa_empry_view);
        CustomTextView empty_title = (CustomTextView) mEmptyView.getEmptyView().findViewById(R.id.empty_title);
        CustomTextView empty_content = (CustomTextView) mEmptyView.getEmptyView().findViewById(R.id.empty_content);
        // Page type 0 gets the question wording and 问. Every other value, including an unexpected
        // one, gets the answer wording and 答. The page type is what MineQAModel read from
        // key_page_type, or 0 if that key was absent.
        if (((MineQAPresenter) getPresenter()).getPageType() == 0) {
            empty_content.setText(getResources().getString(R.string.qa_minequestion_nodata_text));
            empty_title.setText("问");
        } else {
            empty_content.setText(getResources().getString(R.string.qa_mineanswer_nodata_text));
            empty_title.setText("答");

        }
    }

}
