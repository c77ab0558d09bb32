/*
 * Adds a list footer with a spinning loading row and an end-of-list label to a loading page, plus
 * a form POST helper that passes the parsed result of type T to abstract callbacks. requestData
 * calls onLoadStart, posts the form and routes the answer to onRequestSuccess or onRequestError.
 * The footer is inflated lazily by setPageState or setLastPageText once the UI, its list view and
 * the activity exist, and is attached once through addFooter. Texts stored before inflation are
 * applied when it is inflated.
 */
package com.calravo.purchase.app.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;

public abstract class FooterLoadingPage<U extends RefreshablePage, T> extends BaseLoadingPage<U> {

    private View footerView = null;

    private View footerLoadingView = null;

    private ImageView footerLoadingImageView = null;

    private TextView footerLoadingTextView = null;

    protected TextView lastPageView = null;

    private String lastPageText = null;

    private String loadingText = null;

    public FooterLoadingPage(boolean trackEnabled) {
        super(trackEnabled);
    }

    /**
     * 回调数据处理
     * 
     * @param data
     */
    public abstract void onRequestSuccess(T data);

    /**
     * 回调错误处理
     * 
     * @param error
     */
    public abstract void onRequestError(NetWorkError error);

    /**
     * 开始加载数据时的操作
     */
    protected abstract void onLoadStart();

    /**
     * 发送请求的方法
     * 
     * @param url 链接地址
     * @param requestBody 请求参数
     * @param clazz Class对象
     */
    public void requestData(String url, String requestBody, Class<T> clazz) {
        // Bad arguments return without calling onLoadStart or either callback, so a caller waiting
        // on a callback gets none.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(requestBody) || clazz == null) {
            return;
        }
        onLoadStart();
        HttpHelper.getInstance().postForm(url, requestBody, clazz, new HttpCallback<T>() {

            @Override
            public void onResponse(T t) {
                onRequestSuccess(t);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                onRequestError(error);
            }
        });
    }

    /**
     * 设置底部加载页状态（loading,footer,lastPage）
     * 
     * @param isLoading 是否请求数据
     * @param isLastPage 是否最后一页
     */
    public void setPageState(boolean isLoading, boolean isLastPage) {
        if (getUi() == null || getUi().getListView() == null || getActivity() == null) {
            return;
        }
        // 确保底部加载模块已创建
        initFooterView();
        // If any footer view is missing from the layout, the footer state is left untouched.
        if (footerView == null || footerLoadingView == null || footerLoadingImageView == null || footerLoadingTextView == null
                || lastPageView == null) {
            return;
        }
        // Both rows are hidden first so each call sets the whole state: (true,false) shows
        // loading, (false,true) the end label, (false,false) neither and (true,true) both.
        footerLoadingView.setVisibility(View.GONE);
        lastPageView.setVisibility(View.GONE);
        if (isLoading) {
            footerLoadingView.setVisibility(View.VISIBLE);
            if (footerLoadingImageView != null && getActivity() != null) {
                // The animation is loaded and started anew on every call with isLoading true.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_progress_anim);
                footerLoadingImageView.startAnimation(animation);
            }
        }
        if (isLastPage) {
            lastPageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 底部加载页初始化.
     */
    private void initFooterView() {
        if (getUi() == null || getUi().getListView() == null || getActivity() == null) {
            return;
        }
        // footerView doubles as the created flag, so inflation and addFooter run once per page.
        if (footerView == null) {
            // 1.创建listview底部加载更多模块
            footerView = ((LayoutInflater) CalravoApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_public,
                    getUi().getListView(), false);
            // 2.获取底部模块元素
            footerLoadingView = footerView.findViewById(R.id.footerLoadingView);
            footerLoadingImageView = (ImageView) footerView.findViewById(R.id.footerLoadingImageView);
            footerLoadingTextView = (TextView) footerView.findViewById(R.id.footerLoadingTextView);
            lastPageView = (TextView) footerView.findViewById(R.id.footerLastPageView);

            // 3，如果有自定义文案，则显示自定义文案
            if (loadingText != null) {
                footerLoadingTextView.setText(loadingText);
            }

            // Texts set before inflation were only stored, so they are applied here.
            if (lastPageText != null) {
                lastPageView.setText(lastPageText);
            }
            addFooter();
        }
    }

    /**
     * Protected so a subclass can attach the footer another way; this default relies on
     * initFooterView having checked the list view is non-null.
     */
    protected void addFooter() {
        getUi().getListView().addFooterView(footerView);
    }

    /**
     * @param id 文案id
     */
    public void setLastPageTextRes(int id) {
        setLastPageText(CalravoApplication.getAppContext().getString(id));
    }

    /**
     * 设置没有更多时的文案
     * 
     * @param text
     */
    public void setLastPageText(String text) {
        this.lastPageText = text;
        // The text is stored first, so if the footer cannot be built yet it is applied when
        // initFooterView later runs.
        if (lastPageView == null) {
            initFooterView();
        }
        if (lastPageView != null) {
            lastPageView.setText(text);
        }
    }
}
