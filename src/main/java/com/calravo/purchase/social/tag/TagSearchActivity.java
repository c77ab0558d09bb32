/*
 * Tag search screen that hands a chosen tag back to its caller through setResult. launch passes a
 * tag type and a keyword as extras; initViews reads them, builds the search bar, finds the views
 * and runs a first search, and each later edit of the search text searches again through
 * TagSearchPresenter. The presenter answers through the show methods, which fill the recommend tag
 * header and one shared list adapter with either tags or order-list products. A pick from either
 * place, or the keyboard done action, becomes a FeedTagModel in the "PARAM_TAG_DATA" extra, with
 * its type mapped from the tag type.
 */
package com.calravo.purchase.social.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.activity.ActivityUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.orderlist.viewbean.ProductRow;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.photoprocess.customview.FlowLayoutWithHeader;
import com.calravo.purchase.social.publish.tags.RecommendTagAdapter;
import com.calravo.purchase.social.tag.adapter.ProductTagAdapter;
import com.calravo.purchase.social.tag.adapter.TagSearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagSearchActivity extends BaseMVPActivity implements TextView.OnEditorActionListener, TagSearchView2 {

    private EditText searchInput;
    private String tagType;
    private String tagKeyWord;
    /**
     * Created along with the field, so it handles messages on the thread that builds the activity;
     * its only job is to show the keyboard after a delay.
     */
    private SearchHandler searchHandler = new SearchHandler();
    private RelativeLayout headViewContainer;
    private FlowLayoutWithHeader headView;

    /**
     * Holds whichever list adapter was created first: TagSearchAdapter for tags or
     * ProductTagAdapter for order rows. Later results are fed into that same adapter.
     */
    ItemLoadingHelper searchAdapter;

    /**
     * Stays null until the first recommend tags arrive and then refers to headView; its null state
     * separates the first call from later ones.
     */
    FlowLayoutWithHeader recommendTagLayout;
    private ListView tagListView;

    /**
     * Values of the tagType extra; mapTagType turns them into the tag type stored in the result.
     */
    public static String PRODUCT_TAG_TYPE = "product";
    public static String COMMON_TAG_TYPE = "common";
    public static String ORDERLIST_TAG_TYPE = "orderlist";

    @Override
    protected Presenter createPresenter() {
        return createTagSearchPresenter();
    }

    /**
     * The activity is its own view, so presenter callbacks land in the show methods below.
     */
    @Override
    protected RefreshablePage getUi() {
        return createTagSearchView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_tag_search;
    }

    protected TagSearchPresenter createTagSearchPresenter() {
        return new TagSearchPresenter(false);
    }

    protected TagSearchView2 createTagSearchView() {
        return this;
    }

    @Override
    protected void initViews() {
        // Order matters here. The extras must be read before the search bar uses tagType and
        // tagKeyWord, and findViews must run before the first search, which needs the empty view
        // and the list in place.
        readIntentExtras(getIntent());
        setupSearchBar();
        findViews();
        setupListClick();
        ((TagSearchPresenter) getPresenter()).search(tagKeyWord, tagType);
    }

    private void setupSearchBar() {
        topBarView.setTopBarStyle(TopBarStyle.TAGSEARCH_STYLE);
        searchInput = topBarView.getMiddleView().getSearchView();
        searchInput.setFocusable(true);
        searchInput.setCursorVisible(true);
        searchInput.setHint(R.string.tag_search_hint);
        searchInput.setTextColor(getResources().getColor(R.color.default_text));
        // Order-list mode uses the search IME action and the other types use done. onEditorAction
        // reacts only to done, so in order-list mode the keyboard button does not finish the
        // screen.
        searchInput.setImeOptions(getImeAction());
        searchInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        searchInput.setOnEditorActionListener(TagSearchActivity.this);
        // Outside order-list mode the keyword is pre-filled with the cursor at its end. This
        // happens before the watcher is attached, so pre-filling does not fire a second search.
        if(!ORDERLIST_TAG_TYPE.equals(tagType) && !StringUtils.isEmpty(tagKeyWord)){
            searchInput.setText(tagKeyWord);
            searchInput.setSelection(tagKeyWord.length());
        }

        scheduleKeyboardShow();
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text drives the search. Empty text searches with "", text of up to
                // 20 characters searches with it, and 21 or more characters only show a notice and
                // keep the previous results.
                String searchKey = s.toString().trim();
                if (StringUtils.isEmpty(searchKey)) {
                    searchTags("");
                } else if (20 >= searchKey.length()) {
                    searchTags(searchKey);
                } else {
                    ToastUtils.showMessage(TagSearchActivity.this, "最多只能输入20个文字");
                }
            }
        });
        // The right slot of the top bar is emptied and given a cancel label; tapping it leaves
        // without setting a result.
        topBarView.getRightView().removeAllViews();
        topBarView.getRightView().addView(createCancelView());
        topBarView.getRightView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private int getImeAction() {
        return ORDERLIST_TAG_TYPE.equals(tagType) ? EditorInfo.IME_ACTION_SEARCH : EditorInfo.IME_ACTION_DONE;
    }

    private void scheduleKeyboardShow() {
        // Posts SHOW_KEYBOARD after 300 ms; SearchHandler then opens the soft keyboard on the
        // search box.
        searchHandler.sendEmptyMessageDelayed(SearchHandler.SHOW_KEYBOARD, 300);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Done finishes with the typed text as a new tag, even when that text is empty. Every
        // other action returns false and is left to the system.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            finishWithShopTag(getSearchText(v));
            handled = true;
        }
        return handled;
    }

    @NonNull
    private String getSearchText(TextView v) {
        // Trims the text and keeps at most the first 20 characters, the same limit the watcher
        // uses.
        return StringUtils.substring(v.getText().toString().trim(), 0, 20);
    }

    private View createCancelView() {
        TextView cancelView = new CustomTextView(this);
        cancelView.setText("取消");
        cancelView.setTextSize(18f);
        cancelView.setTextColor(getResources().getColor(R.color.default_text));
        cancelView.setPadding(DensityUtils.dip2px(8), 0, DensityUtils.dip2px(8), 0);
        return cancelView;
    }

    private void findViews() {
        // The presenter receives the empty view here, which is why findViews must run before the
        // first search.
        EmptyView emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        ((TagSearchPresenter) getPresenter()).setEmptyView(emptyView);

        headViewContainer = (RelativeLayout) mViewFinder.find(R.id.headview_container);

        headView = (FlowLayoutWithHeader) mViewFinder.find(R.id.headview);
        tagListView = (ListView) mViewFinder.find(R.id.tag_listview);
    }

    private void setupListClick() {
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTagItemSelected(position);
            }
        });
    }

    private void searchTags(String searchKey) {
        ((TagSearchPresenter) getPresenter()).search(searchKey, tagType);
    }

    @Override
    public void showRecommendTags(List<FeedTagModel> list) {
        // The recommend area is set gone whenever the list is empty and shown again when tags
        // arrive.
        updateRecommendTags(list);
        WidgetUtils.setGone(recommendTagLayout, CommonUtils.isListEmpty(list));
    }

    /**
     * The first call builds the layout and its adapter; later calls replace the adapter's data and
     * ask the layout to redraw.
     */
    private void updateRecommendTags(List<FeedTagModel> list) {
        if (recommendTagLayout == null) {
            recommendTagLayout = createRecommendLayout(list);
        } else {
            ((RecommendTagAdapter) recommendTagLayout.getAdapter()).setData(list);
            recommendTagLayout.notifyDataChanged();
        }

    }

    /**
     * Configures the existing headView rather than creating a layout, so the recommend area is set
     * up once. Adapter type 2 makes every chip use the recommend layout, and a chip click returns
     * that tag with RESULT_OK and leaves the screen.
     */
    private FlowLayoutWithHeader createRecommendLayout(List<FeedTagModel> list) {
        headView.setHeaderView(R.string.recommend_tag_text, R.drawable.icon_recommend_tag);
        headView.getHeaderView().setPadding(0, DensityUtils.dip2px(10), 0, 0);
        RecommendTagAdapter tagAdapter = new RecommendTagAdapter(TagSearchActivity.this, 2);
        tagAdapter.setData(list);
        headView.setAdapter(tagAdapter);
        headView.setOnItemClickListener(new FlowLayoutWithHeader.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The result code here is RESULT_OK, the same as list picks return.
                setResult(RESULT_OK, buildResultIntent(recommendTagLayout.getAdapter().getItem(position)));
                onBackPressed();

            }
        });
        return headView;
    }

    @Override
    public void showSearchTags(List<FeedTagModel> list) {
        // The first result creates the adapter and attaches it to the list; later calls reuse it
        // through updateData.
        if (searchAdapter == null) {
            searchAdapter = new TagSearchAdapter(this, list, new int[] { R.layout.item_tag_search });
            tagListView.setAdapter(searchAdapter);
        } else {
            searchAdapter.updateData(list);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showOrderList(ArrayList<ProductRow> list) {
        if (searchAdapter == null) {
            searchAdapter = new ProductTagAdapter(this, list, new int[] { R.layout.item_tag_search });
            // ProductTagAdapter gets its own click listener, which routes to the same
            // onTagItemSelected as a plain list click.
            tagListView.setAdapter(searchAdapter);
            ((ProductTagAdapter) searchAdapter).setItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    onTagItemSelected(position);
                }
            });
        } else {
            searchAdapter.updateData(list);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the item from the list's adapter. A row that is neither a tag nor a product gives a
     * null intent, and the screen stays open.
     */
    private void onTagItemSelected(int pos) {
        finishWithResult(buildResultIntent(tagListView.getAdapter().getItem(pos)));
    }

    private void finishWithShopTag(String searchKey) {
        // The tag type given here is replaced in buildTagIntent by the one mapped from tagType.
        finishWithResult(buildResultIntent(new FeedTagModel("SHOP_NAME", searchKey, searchKey, "")));
    }

    /**
     * A null intent only logs an error. Otherwise the result is set before onBackPressed so that
     * the caller receives it.
     */
    private void finishWithResult(Intent intent) {
        if (intent == null) {
            Logger.e("social[TagSearchActivity]", "不应该出现这种现象！！！");
        } else {
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    private Intent buildResultIntent(Object item) {
        // Tags and order products become result intents; any other object, including null, yields
        // null.
        return item instanceof FeedTagModel ? buildTagIntent((FeedTagModel) item) : item instanceof ProductRow ? buildProductIntent((ProductRow) item) : null;
    }

    private Intent buildTagIntent(FeedTagModel item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Sets the type on the passed model itself, so an object held by an adapter is changed as
        // well.
        item.setType(mapTagType(tagType));
        bundle.putSerializable("PARAM_TAG_DATA", item);
        intent.putExtras(bundle);
        return intent;
    }

    private Intent buildProductIntent(ProductRow item) {
        FeedTagModel model = new FeedTagModel();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        model.setType(mapTagType(tagType));
        model.setRealName(getProductTitle(item));
        model.setDisplayName(getProductTitle(item));
        // The info field is a JSON object with shopId and productId. The title used for both names
        // is cut to 14 characters, so a 20-character product title keeps its first 14, and the tag
        // oid is left empty.
        model.setInfo(buildProductInfo(item.getOrder().getShop_info().getId(), item.getProduct().getProduct_id()));
        model.setTagOid("");
        bundle.putSerializable("PARAM_TAG_DATA", model);
        intent.putExtras(bundle);
        return intent;
    }

    private String getProductTitle(ProductRow item) {
        return item != null ? StringUtils.substring(item.getProduct().getProduct_title(), 0, 14) : "";
    }

    private String buildProductInfo(String shopId, String productId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        map.put("productId", productId);
        return JsonUtils.toJson(map);
    }

    private String mapTagType(String tagType) {
        // "product" maps to "SHOP_NAME", "common" to "SHOP_DESC", and any other value, including
        // "orderlist" or null, to "PRODUCT".
        return PRODUCT_TAG_TYPE.equals(tagType) ? "SHOP_NAME" : COMMON_TAG_TYPE
                .equals(tagType) ? "SHOP_DESC" : "PRODUCT";
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    // inner class
    private class SearchHandler extends Handler {
        public static final int SHOW_KEYBOARD = 0x10002;

        @Override
        public void handleMessage(android.os.Message msg) {
            // Only SHOW_KEYBOARD is acted on; the soft keyboard is requested for the search box
            // with no flags.
            if (msg.what == SHOW_KEYBOARD) {
                InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }

            super.handleMessage(msg);
        };
    }

    /**
     * Starts the screen for a result under the given request code; the two bundle keys must match
     * the ones read in readIntentExtras.
     */
    public static void launch(Activity context, String tagType, String tagKeyWord, int request) {
        Intent intent = new Intent(context, TagSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tagType", tagType);
        bundle.putString("tagKeyWord", tagKeyWord);
        intent.putExtras(bundle);
        ActivityUtils.startActivityForResult(context, intent, request);
        CommonUtils.applyActivityTransition(context, false);

    }

    /**
     * Expects the extras bundle written by launch. Returns true when no tag type was given.
     */
    private boolean readIntentExtras(Intent intent) {

        tagType = intent.getExtras().getString("tagType");
        tagKeyWord = intent.getExtras().getString("tagKeyWord");
        return TextUtils.isEmpty(tagType);
    }

    /**
     * Cancel, chip picks and list picks all leave through here, so each exit gets the same
     * transition after the activity finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonUtils.applyActivityTransition(this, true);
    }

}
