/*
 * Hosts a keyword result page: a top bar with a search box and a filter button, above a content
 * fragment that gets the launching intent's extras as its arguments. The activity finishes at once
 * unless the extras carry non-empty template and query strings. Tapping, editing or submitting the
 * search box opens SearchActivity with request code 2, and the textWatchEnabled and editorEnabled
 * flags keep one edit from launching it twice. Tag, filter and position state is held here for
 * fragments through getters and setters, and it survives recreation through the saved instance
 * bundle. EventBus delivers color, close and keyword-reset events on the main thread.
 */
package com.calravo.purchase.categorynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterTag;
import com.calravo.purchase.app.model.RangeLabelText;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.event.ChangeColorEvent;
import com.calravo.purchase.event.CloseActivityEvent;
import com.calravo.purchase.event.FilterEvent;
import com.calravo.purchase.frontpage.mhvp.FrontScrollMagicIndicatorFragment;
import com.calravo.purchase.frontpage.scrollviewoptions.ScrollViewOptionsFactory;
import com.calravo.purchase.search.IndexHolder;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.search.suggest.SearchStateHelper;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeywordDetailActivity extends BaseCoreActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, MagicHeaderViewPager.OnHeaderScrollListener {
    /**
     * Starts empty, but restoreFields replaces it with whatever the saved bundle holds under
     * "categorycheckedtag", so after recreation this is the restored list.
     */
    private ArrayList<FilterTag> checkedTags = new ArrayList<FilterTag>();
    private ArrayList<RangeLabelText> rangeLabels;
    /**
     * This field and tagPosition are written only by setters and the restore path; the activity
     * reads them only to save them.
     */
    private String lastTagPosition;
    private int tagPosition;

    private ArrayList<Filter> selectedFilters;
    private String barTitle;

    private BaseCoreFragment contentFragment;
    private Bundle arguments;

    private EditText searchView;
    /**
     * Set by the editor action to the keyword actually searched, and saved under
     * "keySearchString".
     */
    private String searchKeyword = null;
    /**
     * Trimmed text before the latest edit, recorded by beforeTextChanged so onTextChanged can tell
     * typing into an empty box from editing existing text.
     */
    private String previousText = null;
    /**
     * When false, onTextChanged ignores edits; it is cleared before a search launch so the text
     * change that follows does not open SearchActivity again.
     */
    private boolean textWatchEnabled = true;

    /**
     * Read and written only around the keyboard search action; see onEditorAction.
     */
    private boolean editorEnabled = true;

    public TopBarView topBarView;
    private String template;
    private String query;
    private String title;

    private int searchTagPosition;
    private String searchLastPosition;

    /**
     * Fragment that last started an activity; onActivityResult hands the next result to it once
     * and then clears it.
     */
    private Fragment pendingFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Runs before the views and the fragment are created, so the saved fields are already in
        // place for the rest of onCreate.
        restoreFields(savedInstanceState);
        setContentView(R.layout.activity_keyword_detail);
        getWindow().setBackgroundDrawable(null);

        topBarView = (TopBarView) findViewById(R.id.keywordDetailTopBar);

        searchView = topBarView.getMiddleView().getSearchView();
        searchView.setOnEditorActionListener(this);
        searchView.addTextChangedListener(this);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap launches a search with the box's current trimmed text, even if nothing was
                // submitted.
                String key = ((EditText)v).getText().toString().trim();
                startSearch(key);
            }
        });

        // Must follow the findViewById above, because initTopBar dereferences topBarView.
        initTopBar();

        // With no intent or no extras there is nothing to show, so the page closes before it
        // registers with EventBus.
        if ( getIntent() == null ) {
            finish();
            return;
        }
        if ( getIntent().getExtras() == null ) {
            finish();
            return;
        }

        arguments = getIntent().getExtras();
        template = arguments.getString("template");
        query = arguments.getString("query");
        title = arguments.getString("title");

        // Both template and query are required; title may be missing.
        if ( TextUtils.isEmpty(template) || TextUtils.isEmpty(query) ) {
            finish();
            return;
        }

        // 注册 EventBus
        EventBus.getDefault().register(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The fragment gets the whole extras bundle, including template, query and title, and its
        // scroll options come from the "SEARCH_V3" preset.
        contentFragment = createContentFragment();
        contentFragment.setArguments(arguments);


        ft.replace(R.id.keywordDetailFragmentContainer, contentFragment);
        // Commits even if state has already been saved, accepting that this transaction may be
        // lost rather than throwing.
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("KeywordDetailActivity", "onDestroy");
        // 注销 EventBus
        EventBus.getDefault().unregister(this);
    }

    private BaseCoreFragment createContentFragment() {
        FrontScrollMagicIndicatorFragment fragment = new FrontScrollMagicIndicatorFragment();
        ScrollViewOptionsFactory optionsFactory = new ScrollViewOptionsFactory();
        fragment.setScrollOptions(optionsFactory.createScrollOptions("SEARCH_V3"));
        return fragment;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {

    }

    /**
     * Mirrors the title into the top bar and caches in barTitle what the bar reports back; before
     * the top bar exists, only the platform title changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if ( topBarView != null ) {
            topBarView.getMiddleView().setTopBarTitle(String.valueOf(title));
            barTitle = topBarView.getMiddleView().getTopBarTitle();
        }
    }

    private void initTopBar() {
        topBarView.setTopBarStyle(TopBarStyle.SEARCH_THREE_STYLE);
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.getRightView().setRightTextViewText("筛选");



        // The filter button opens nothing itself: it posts a FilterEvent for any subscriber and
        // records an analytics event.
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new FilterEvent());
                Log.i("test", "EventBus has post!!!");
                UmengStat.trackEvent(KeywordDetailActivity.this, "category(3.11)_screen");
            }
        });
    }

    /**
     * Records which fragment started the activity so onActivityResult can route the result back; a
     * later call from another fragment overwrites it.
     */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        pendingFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 is the request code for every SearchActivity launch here; a result code of 2 re-arms
        // both the text watcher and the editor action.
        if ( requestCode == 2 && resultCode == 2 ) {
            textWatchEnabled = false;
            textWatchEnabled = true;
            editorEnabled = true;
        }
        if ( pendingFragment != null ) {
            // 分发回 fragment 的 onActivityResult
            pendingFragment.onActivityResult(requestCode, resultCode, data);
            pendingFragment = null;
        } else { // 可能不是由这个页面内的 fragment 发起的跳转，切勿遗漏！
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeColorEvent event) {
        // Switches the filter button text between red and dark gray; values other than these two
        // leave the color unchanged.
        switch (event) {
            case CATEGORY_CHANGE_COLOR_EVENT_RED:
                Logger.debug("CATEGORY_CHANGE_COLOR_EVENT_RED-------->");
                topBarView.getRightView().setRightTextViewTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_red));
                break;
            case CATEGORY_CHANGE_COLOR_EVENT_NONE:
                Logger.debug("CATEGORY_CHANGE_COLOR_EVENT_NONE-------->");
                topBarView.getRightView().setRightTextViewTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_dark_gray));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        // Any CloseActivityEvent closes this page, whatever its contents.
        finish();
    }

    /**
     * 收到值为 1 的事件时重置搜索关键字状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder holder) {
        if ( holder != null && holder.getValue() == 1 ) {
            SearchStateHelper.resetKeywordAll(this);
        }
    }

    /**
     * Keys here must match those read in restoreFields; the lists go in as Serializable, so their
     * elements must be serializable for the bundle to be written.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("categorycheckedtag", checkedTags);
        savedInstanceState.putString("lasttagposition", lastTagPosition);
        savedInstanceState.putSerializable("rangelabelcache", rangeLabels);
        savedInstanceState.putInt("tagposition", tagPosition);

        savedInstanceState.putSerializable("categoryselectedfilterlist", selectedFilters);

        savedInstanceState.putString("keySearchString", searchKeyword);

        savedInstanceState.putInt("searchtagposition", searchTagPosition);
        savedInstanceState.putString("searchlastposition", searchLastPosition);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreFields(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Called from onCreate and again from onRestoreInstanceState with the same bundle, so both
     * calls set the same values; a null bundle, as on first launch, leaves the field defaults.
     */
    private void restoreFields(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            checkedTags = (ArrayList<FilterTag>) savedInstanceState.getSerializable("categorycheckedtag");
            selectedFilters = (ArrayList<Filter>) savedInstanceState.getSerializable("categoryselectedfilterlist");

            tagPosition = savedInstanceState.getInt("tagposition");
            lastTagPosition = savedInstanceState.getString("lasttagposition");
            rangeLabels = (ArrayList<RangeLabelText>) savedInstanceState.getSerializable("rangelabelcache");

            searchTagPosition = savedInstanceState.getInt("searchtagposition");
            searchLastPosition = savedInstanceState.getString("searchlastposition");
        }
    }

    /**
     * Getter And Setter
     */
    public ArrayList<FilterTag> getCheckedTags() {
        return checkedTags;
    }

    public String getLastTagPosition() {
        return lastTagPosition;
    }

    public void setLastTagPosition(String lastTagPosition) {
        this.lastTagPosition = lastTagPosition;
    }

    public ArrayList<Filter> getSelectedFilters() {
        return selectedFilters;
    }

    public void setSelectedFilters(ArrayList<Filter> selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    public void setTagPosition(int tagPosition) {
        this.tagPosition = tagPosition;
    }

	@Override
	public void onClick(View v) {
	}

    /**
     * Handles the keyboard search action, then separately reports search and enter key events as
     * consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // editorEnabled blocks repeated launches while SearchActivity is open. A result with
        // request and result code 2, or an empty keyword, sets it true again.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && editorEnabled) {
            editorEnabled = false;
            // Both values are trimmed; the hint only decides whether an empty box may still
            // search.
            String keyEdit = searchView.getText().toString().trim();
            String keyHint = searchView.getHint().toString().trim();
            //搜索框文字 与 hint字串都为空的情况:
            if (keyEdit.length() > 0) {
                keyEdit = keyEdit.trim();
                if (TextUtils.isEmpty(keyEdit)) {
                    //搜索关键字为空
                    ToastUtils.show(this, R.string.search_string_empty);
                    return false;
                }
            }
            if (TextUtils.isEmpty(keyEdit) && TextUtils.isEmpty(keyHint)) {
                //搜索关键字为空
                ToastUtils.show(this, R.string.search_string_empty);
                editorEnabled = true;
                return false;
            }
            // Typed text wins. With an empty box, the keyword is this page's query passed through
            // SearchStateHelper.decodeQuery. For example, a box holding "  red  " searches "red".
            searchKeyword = TextUtils.isEmpty(keyEdit) ? SearchStateHelper.decodeQuery(query) : keyEdit;

            // Disabled before launching so text changes while SearchActivity is open do not start
            // another search.
            textWatchEnabled = false;
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("is_search_v3_jump_search", true);
            intent.putExtra("search_v3_jump_data", searchKeyword);
            // Request code 2 ties the result to the re-arming branch in onActivityResult.
            startActivityForResult(intent, 2);
            CommonUtils.applyLightTransition(this);
        }

        // Returning true for the search and enter keys marks those key events as handled, whether
        // or not a search was launched.
        if (event != null) {
            int keyCode = event.getKeyCode();
            if (KeyEvent.KEYCODE_SEARCH == keyCode)  // 处理搜索键
            {
                return true;
            }

            if (KeyEvent.KEYCODE_ENTER == keyCode) // 处理回车键
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Launches SearchActivity with the raw text under the "is_search_v3_jump" flag, unlike
     * onEditorAction, which sets "is_search_v3_jump_search".
     */
    private void startSearch(String rawSearchKey) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("is_search_v3_jump", true);
        intent.putExtra("search_v3_jump_data", rawSearchKey);
        startActivityForResult(intent, 2);
        CommonUtils.applyLightTransition(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString().trim();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the box opens SearchActivity with no keyword. A non-empty result starts a
        // keyword search only if the text before the edit was also non-empty. So "" to "a" is
        // ignored, while "ab" to "a" searches "a" and turns the watcher off.
        if (textWatchEnabled) {
            String text = s.toString().trim();

            if (TextUtils.isEmpty(text)) {
                startActivityForResult(new Intent(this, SearchActivity.class), 2);
            }
            else {
                if (!TextUtils.isEmpty(previousText)) {
                    textWatchEnabled = false;
                    startSearch(text);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setSearchTagPosition(int tag) {
        searchTagPosition = tag;
    }

    public void setSearchLastPosition(String position) {
        searchLastPosition = position;
    }

    /**
     * Created lazily by showLoadingDialog and dropped on dismiss, so each show after a dismiss
     * builds a new dialog.
     */
    private AnimatedLoadingDialog loadingDialog;

    @Override
    public void showLoadingDialog() {
        if(loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    // Sticky Header in ViewPager BEGIN
    @Override
    public void onHeaderOffsetChanged(int offset, int maxOffset) {
        if (topBarView != null) {
            ViewCompat.setTranslationY(topBarView, offset - maxOffset);
        }
    }
    @Override
    public void animateTopBar(boolean up) {
        if (topBarView != null) {
            float tmepY = ViewCompat.getTranslationY(topBarView);
            Logger.debug("up-down-animate:||tmepY:"+tmepY);
            if (up) {
                ViewCompat.setTranslationY(topBarView, -DensityUtils.dip2px(101.0F));
            } else {
                ViewCompat.setTranslationY(topBarView, 0);
            }
        }
    }
    // Sticky Header in ViewPager END
}
