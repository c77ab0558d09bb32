/*
 * Shows the brands the user follows, grouped by category, and lets the user remove brands in an
 * edit mode. onCreate wires the views and the top bar, then loadBrands posts a favorite-list
 * request. Its callback stops the refresh indicator, dismisses the loading dialog and refills the
 * shared categories list in place, creating the adapter on the first usable response. Selection
 * lives both in each Brand's checked flag and in selectedBrands; select-all, per-row toggling and
 * the delete callback keep the two consistent. Deletion sends the selected ids through
 * FavoriteBrandIds.sendFavoriteRequest and prunes the local lists and the cached id set only on
 * success.
 */
package com.calravo.purchase.brand.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseActivity;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.BrandCategory;
import com.calravo.purchase.app.model.BrandNoticeListResponse;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.emptyview.EmptyViewActionListener;
import com.calravo.purchase.app.view.emptyview.EmptyViewHelper;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.brand.NoticeCallback;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 品牌预告列表activity
 */
public class BrandNoticeListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, EmptyViewActionListener {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private BrandNoticeAdapter adapter;
    private TopBarView topBarView;
    private LinearLayout deleteBar;
    private TextView selectAllButton;
    private TextView deleteButton;
    private EmptyView emptyView;
    private AnimatedLoadingDialog loadingDialog;
    /**
     * Handed by reference to the adapter and changed only in place (clear, addAll, remove), so the
     * adapter always sees the current contents.
     */
    private ArrayList<BrandCategory> categories = new ArrayList<BrandCategory>();
    /**
     * Only the first request shows the loading dialog. Pull-to-refresh relies on the list's own
     * indicator. The flag is cleared after any response or error.
     */
    private boolean isFirstLoad = true;
    /**
     * Brands checked for deletion. This list mirrors each Brand's checked flag and supplies the
     * count shown on the delete button.
     */
    private ArrayList<Brand> selectedBrands = new ArrayList<Brand>();
    private boolean editMode = false;
    /**
     * Tracks the state of the select-all button. It also becomes true when the user checks every
     * brand one by one.
     */
    private boolean selectAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brand_notice_list);
        getWindow().setBackgroundDrawable(null);
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_mybrands");

        initViews();
        initTopBar();
        // Must run after initViews, because the request callbacks use refreshListView and
        // listView.
        loadBrands();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) mViewFinder.find(R.id.brand_notice_list);
        listView = refreshListView.getRefreshableView();

        topBarView = (TopBarView) mViewFinder.find(R.id.topBarView);
        deleteButton = (TextView) mViewFinder.find(R.id.tv_delete);
        selectAllButton = (TextView) mViewFinder.find(R.id.tv_selectAll);
        deleteBar = (LinearLayout) mViewFinder.find(R.id.fl_delete);
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);

        // 初始化空页面的文案
        TextView textView = (TextView) mViewFinder.find(R.id.tv_no_favorite);
        textView.setText(getResources().getString(R.string.empty_no_brandnotice_tip_text));
        emptyView.hide();

        // 设置按钮点击事件
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        // 设置事件监听
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        EmptyViewHelper.bindEmptyView(this, emptyView, this);

    }

    private void initTopBar() {
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);

        topBarView.getRightView().setRightTextViewText("编辑");

        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// With no brands there is nothing to select. toggleEditMode also calls into the
				// adapter, which exists only after a usable load.
				if (categories.size() == 0) {
					return;
				}
                toggleEditMode();
            }
        });

        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        topBarView.getMiddleView().setTopBarTitle("品牌关注");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_delete:
                deleteSelectedBrands();
                break;
            case R.id.tv_selectAll:
                toggleSelectAll();
                break;

            default:
                break;
        }
    }

    private void deleteSelectedBrands() {
        // With nothing selected, a toast is shown and no request is sent.
        if (CommonUtils.isListEmpty(selectedBrands)) {
            ToastUtils.show(this, "请选择品牌");
            return;
        }
        showLoading();
        // The selected brand ids are serialised as a JSON array string for the request.
        JSONArray ids = new JSONArray();
        for (Brand brand : selectedBrands) {
            ids.add(brand.getBrandId());
        }
        FavoriteBrandIds.sendFavoriteRequest(ids.toJSONString(), FavoriteBrandIds.FUNCTION_REMOVE, new NoticeCallback() {

            @Override
            public void onSuccess() {
                hideLoading();
                FavoriteBrandIds favoriteIds = FavoriteBrandIds.getInstance();
                // This is an index loop rather than for-each because empty categories are removed
                // while iterating, and i-- stops the next category from being skipped. For
                // example, with [A, B] where A empties, A is removed at i=0, i drops to -1 and
                // then rises to 0, so B is visited next.
                for (int i = 0; i < categories.size(); i++) {
                    BrandCategory category = categories.get(i);
                    ArrayList<Brand> brands = category.getBrandList();
                    for (Brand brand : selectedBrands) {
                        if (brands.contains(brand)) {
                            brands.remove(brand);
                            // Updates the shared id cache so that later contains checks report
                            // this brand as no longer followed.
                            favoriteIds.remove(brand.getBrandId());
                        }
                    }
                    if (brands.size() == 0) {
                        // 一类品牌中没有品牌了
                        categories.remove(category);
                        i--;
                    }
                }

                // Leaving edit mode hides the delete bar and turns pull-to-refresh back on before
                // the empty view appears.
                if (categories.size() == 0) {
                    // 所有的品牌都被删除了
                    toggleEditMode();
                    emptyView.showEmpty();
                }

                // 清除所有的选择
                selectedBrands.clear();
                selectAll = false;
                selectAllButton.setText("全选");
                updateDeleteButtonText();
                // The adapter reads categories directly, so this refresh drops the removed rows.
                adapter.notifyDataSetChanged();
                ToastUtils.show(BrandNoticeListActivity.this, "删除成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure changes nothing locally, so the selection survives for a retry.
                hideLoading();
                ToastUtils.show(BrandNoticeListActivity.this, "删除失败");
            }
        });

    }

    private void toggleSelectAll() {
        if (selectAll) { // 取消选择所有
            selectAllButton.setText("全选");
            selectedBrands.clear();
            for (BrandCategory category : categories) {
                ArrayList<Brand> brandList = category.getBrandList();
                for (Brand brand : brandList) {
                    brand.setChecked(false);
                }
            }
        } else {
            selectAllButton.setText("取消全选");
            // The list is cleared first so that repeating select-all never adds duplicates.
            selectedBrands.clear();
            for (BrandCategory category : categories) {
                ArrayList<Brand> brandList = category.getBrandList();
                for (Brand brand : brandList) {
                    brand.setChecked(true);
                    selectedBrands.add(brand);
                }
            }
        }
        // 更新选择全部标志
        selectAll = !selectAll;
        updateDeleteButtonText();
        // 通知刷新监听的事件
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the adapter after it has already flipped the brand's checked flag. Membership here
     * follows that flip.
     */
    public void toggleBrandSelection(Brand brand) {
        if (selectedBrands.contains(brand)) {
            selectedBrands.remove(brand);
        } else {
            selectedBrands.add(brand);
            // 所有品牌都被手动选中时，切换为全选状态
            if (getTotalBrandCount() == selectedBrands.size()) {
                selectAll = true;
                selectAllButton.setText("取消全选");
            }
        }
        updateDeleteButtonText();
    }

    /**
     * 获取品牌总数
     */
    public int getTotalBrandCount() {
        // Sums the brand list sizes of all categories; for example, categories of 3 and 2 brands
        // give 5.
        int ret = 0;
        for (BrandCategory category : categories) {
            ret += category.getBrandList().size();
        }
        return ret;
    }

    /**
     * 根据选择的品牌个数设置删除按钮文字和数量显示
     */
    private void updateDeleteButtonText() {
        if (selectedBrands.size() == 0) {
            deleteButton.setText("删除");
        } else {
            // For example, three selected brands add (3) to the label.
            deleteButton.setText("删除(" + selectedBrands.size() + ")");
        }
    }

    /**
     * Turning pull-to-refresh off while editing keeps a reload from replacing categories during
     * selection. Leaving edit mode restores pull-from-start.
     */
    private void toggleEditMode() {
        if (editMode) {
            topBarView.getRightView().setRightTextViewText("编辑");
            deleteBar.setVisibility(View.GONE);
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            topBarView.getRightView().setRightTextViewText("完成");
            deleteBar.setVisibility(View.VISIBLE);
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        editMode = !editMode;
        // The adapter keeps its own copy of the flag, so the new value must be passed to it before
        // the refresh.
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理品牌列表返回的数据
     */
    private void handleBrandListResponse(BrandNoticeListResponse response) {
        // A null response or missing data leaves the screen unchanged.
        if (response != null && response.getData() != null) {
            emptyView.hide();
            ArrayList<BrandCategory> _categories = response.getData().getBrandCategoryList();
            // An empty or missing category list keeps whatever is already shown. The empty view
            // therefore appears only if nothing was loaded before.
            if (_categories != null && _categories.size() > 0) {
                categories.clear();
                categories.addAll(_categories);
            }
            // 判断当前加载的品牌数量是否为0
            if (categories.size() == 0) {
                emptyView.showEmpty();
            }
            // Created once, on the first usable response, and bound to the shared list. Later
            // loads only refresh it.
            if (adapter == null) {
                adapter = new BrandNoticeAdapter(categories, this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 处理加载出错信息
     */
    private void handleLoadError(NetWorkError error) {
        // 只有当前没有数据显示时才显示加载失败。
        if (categories.size() == 0) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(this, emptyView), error);
        }
    }

    /**
     * 网络加载品牌列表数据
     */
    public void loadBrands() {
        HashMap<String, String> data = new HashMap<String, String>();
        // The body asks the favorite module for its list. UrlBuilder adds the brand type with page
        // 1 and size 1.
        data.put("module", "favorite");
        data.put("function", "list");
        if (isFirstLoad) {
            showLoading();
        }

        HttpHelper.getInstance().postForm(ApiUrls.apiUrl,
                UrlBuilder.buildDetailUrl(JSON.toJSONString(data), "brand", 1, 1), BrandNoticeListResponse.class,
                new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BrandNoticeListResponse) response);
                    }

                    public void handleResponse(BrandNoticeListResponse response) {
                        // The success path and the error path both clear the first-load flag, stop
                        // the refresh indicator and dismiss the dialog before handling the result.
                        isFirstLoad = false;
                        refreshListView.onRefreshComplete();
                        hideLoading();
                        handleBrandListResponse(response);
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        isFirstLoad = false;
                        refreshListView.onRefreshComplete();
                        hideLoading();
                        handleLoadError(error);
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadBrands();
    }

    public void showLoading() {
        // Any earlier dialog is dismissed first, so repeated calls never stack two dialogs.
        hideLoading();
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Setting this to null makes the next showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header views to get an adapter position; for example, list position 2 with
        // one header gives 1.
        int pos = position - listView.getHeaderViewsCount();
        if (adapter != null) {
            Object object = adapter.getItem(pos);
            // Only Brand items open a page. Any other item does nothing.
            if (object != null && object instanceof Brand) {
                Brand brand = (Brand) object;
                // 品牌活动已结束时提示
                if (brand.getStatus() == 6) {
                    ToastUtils.showRes(this, R.string.brand_over);
                    return;
                }
                // The query, template, stat URL and title are handed to TemplateUtils, which opens
                // the brand's page.
                Bundle bundle = new Bundle();
                if (brand != null) {
                    bundle.putString("query", brand.getQuery());
                    bundle.putString("template", brand.getTemplate());
                    bundle.putString("statUrl", brand.getStatUrl());
                    bundle.putString("brand_title", brand.getTitle());
                    TemplateUtils.startTemplate(this, -1, bundle);
                }
            }
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        // The retry from the empty view reuses the normal load path. After any earlier response
        // isFirstLoad is false, so no loading dialog appears.
        loadBrands();
    }

    @Override
    public void onGoMainButtonClick(View v) {
        Bundle bundle = new Bundle();
        // Opens the template named BRAND without a query.
        bundle.putString("template", "BRAND");
        TemplateUtils.startTemplate(this, -1, bundle);
    }
}
