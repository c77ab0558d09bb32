/*
 * Hosts the search screen: a search field in the top bar above one container, where showFragment
 * keeps a single fragment visible at a time (the search page, the suggestion list or the result
 * list). Typing reaches the suggestion list through the TextWatcher callbacks. The editor search
 * action, EventBus events and launch extras all end in search(), which opens a web search page, a
 * template page or a fresh result fragment fed with a JSON query. The flags searchShown,
 * suggestShown and resultShown track the visible fragment, are saved across recreation and decide
 * back navigation. skipNextTextChange lets code write into the field without opening suggestions.
 */
package com.calravo.purchase.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.keyboard.KeyboardUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterTag;
import com.calravo.purchase.app.model.RangeLabelText;
import com.calravo.purchase.app.model.Settings;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.SearchRecord;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.event.ChangeColorEvent;
import com.calravo.purchase.frontpage.brand.CategoryListFragment;
import com.calravo.purchase.newsearch.result.SearchResultFragment;
import com.calravo.purchase.search.suggest.SearchStateHelper;
import com.calravo.purchase.snow.SnowDisplayLimiter;
import com.calravo.purchase.snow.SnowEvent;
import com.calravo.purchase.snow.SnowOverlay;
import com.calravo.purchase.snow.SnowView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.MyWebViewActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Listens to its own search field as TextWatcher and editor-action listener, and takes callbacks
 * from the result fragment, SearchTopBarHelper and the snow overlay.
 */
public class SearchActivity extends BaseCoreActivity implements TextWatcher,
        TextView.OnEditorActionListener, SearchResultFragment.IResultFragmentListener,
        SearchTopBarHelper.CancelListener, SnowOverlay.SnowOverlayListener {
    private SearchTopBarHelper uiController;
    /**
     * Prebuilt JSON query for the result fragment. When it is non-empty, buildQueryJson returns it
     * as is, so the keyword paths clear it to have the request built from searchString.
     */
    private String query;
    /**
     * Set from the is_search_v3_jump extra. In this mode the back key never stays in the activity,
     * and default words from onDefaultWordsLoaded replace the hint.
     */
    private boolean isSearchV3Jump = false;
    private TopBarView topBarView;
    private EditText searchEditText = null;
    private SearchFragment searchFragment;
    private SearchSuggestFragment suggestFragment;
    private SearchResultFragment resultFragment;
    private SearchHotBrandFragment hotBrandFragment;
    /**
     * The default word shown as the hint, plus the template and query it leads to; search() uses
     * them when the field is empty.
     */
    private String defaultTemplate;
    private String defaultQuery;
    private String defaultSearch;
    private Banner defaultBanner;
    /**
     * Set from the keyOpenKeyboard extra and cleared once the keyboard has been opened in
     * onWindowFocusChanged.
     */
    private boolean openKeyboard = false;
    /**
     * Tracks which fragment is visible. The search page is assumed on a fresh start, so onCreate
     * shows it.
     */
    private boolean searchShown = true;
    private boolean suggestShown = false;
    private boolean resultShown = false;
    /**
     * searchString is the keyword of the current or last search. oldString and newString are the
     * trimmed field text before and after the latest edit, and both are passed to the suggestion
     * list.
     */
    private String searchString = null;
    private String oldString = null;
    private String newString = null;

    private SnowView snowView;

    /**
     * Cleared by paths that start a search, so that a pending SHOW_SEARCHBAR message does not open
     * suggestions over the results; every handled handler message sets it back to true.
     */
    private boolean shouldSearchOnJump = true;
    /**
     * Set in onDestroy. isActive and canShowFragment check it, so late callbacks commit no
     * fragment transactions.
     */
    private boolean destroyed = false;
    /**
     * Filter state for the result screen, reached through the getters and setters below and saved
     * in onSaveInstanceState.
     */
    private ArrayList<FilterTag> checkedTags = new ArrayList<FilterTag>();
    private int tagPosition;
    private String lastPosition;
    private ArrayList<Filter> selectedFilters;
    private ArrayList<RangeLabelText> rangeLabelCache;
    /**
     * Set from the is_search_v3_jump_search extra; while it is true, typing never opens
     * suggestions.
     */
    private boolean isSearchV3JumpSearch = false;
    private TextView rightTextView = null;
    private AnimatedLoadingDialog loadingDialog;
    private String jumpData = null;
    private boolean flagUnused = false;

    /**
     * IndexHolder events whose value equals flagOff reset the shared search state.
     */
    private final int flagOff = 0;
    private final int flagOn = 1;

    public SearchActivity() {

    }

    /**
     * Restores the visibility flags before anything is shown, wires up the field and shows the
     * fragments the flags ask for. It then applies the launch extras, which may start a search at
     * once, and finally registers for events.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window neither shows nor hides the keyboard on its own; the SHOW_KEYBOARD message
        // and onWindowFocusChanged open it instead.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Must run before the flag checks below, which replay the saved visibility.
        restoreState(savedInstanceState);
        Log.i("SearchResultFragment", "SearchActivity  onCreate");
        setContentView(R.layout.activity_search);
        getWindow().setBackgroundDrawable(null);
        destroyed = false;

        new ViewFinder(this);
        topBarView = (TopBarView) findViewById(R.id.topBarView);
        uiController = new SearchTopBarHelper(topBarView, this);
        uiController.setupTopBar();
        searchEditText = topBarView.getMiddleView().getSearchView();
        rightTextView = topBarView.getRightView().getTextView();

        searchEditText.clearFocus();

        if (null != getIntent()) {
            openKeyboard = getIntent().getBooleanExtra("keyOpenKeyboard", false);
        }

        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);

        // After recreation the fragment manager has already re-added the fragments, so they are
        // looked up by the tags used when adding them rather than being added a second time.
        if (savedInstanceState != null) {
            searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("tagSearchFragment");
            suggestFragment = (SearchSuggestFragment) getSupportFragmentManager().findFragmentByTag("tagSearchSuggestFragment");
            resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("tagFrontScrollFragment");
        }

        // Each show method clears the other flags through showFragment, so later checks here see
        // values already changed by earlier branches. With no saved state, only the search page is
        // shown.
        if (searchShown) {
            showSearchFragment();
        }

        if (suggestShown) {
            showSuggest(oldString, newString);
        }

        // Clearing query makes buildQueryJson rebuild the request from the restored searchString.
        if (resultShown) {
            query = "";
            search(searchString, false);
        }

        // 获取默认的搜索词和搜索请求
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            String template = extras.getString("template");
            String queryJson = extras.getString("query");
            String mDefaultSearch = extras.getString("key_default_search");

            // When the extras carry no default word, the one stored in AppPreferences becomes the
            // hint.
            if (TextUtils.isEmpty(mDefaultSearch)) {
                mDefaultSearch = AppPreferences.getInstance().getHomeMiddleTest(CalravoApplication.getAppContext());
            }

            searchEditText.setHint(mDefaultSearch);
            defaultSearch = mDefaultSearch;
            defaultTemplate = extras.getString("key_default_template");
            defaultQuery = extras.getString("key_default_query");

            // A launch with both template and query extras searches at once for the URL-decoded q
            // value of the query JSON; for example, q of red%20shoes searches red shoes. A missing
            // q makes getString throw, which is caught and logged, leaving the search page shown.
            if (!TextUtils.isEmpty(template)
                    && !TextUtils.isEmpty(queryJson)) {
                try {
                    JSONObject queryObject = new JSONObject(queryJson);
                    if (queryObject != null
                            && !TextUtils.isEmpty(queryObject.getString("q"))) {
                        String q = URLDecoder.decode(queryObject.getString("q"),
                                "UTF-8");
                        // Both flags are cleared so that neither the pending SHOW_SEARCHBAR
                        // message nor the setText below opens suggestions.
                        shouldSearchOnJump = false;
                        skipNextTextChange = false;
                        searchEditText.setText(q);
                        searchString = q;
                        search(q, false);

                        // Marks the activity as opened for this search. Back then leaves the
                        // activity from the results, and a switch-to-default SearchEvent finishes
                        // it.
                        fromTemplateSearch = true;
                    }

                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }

        if (getIntent() != null) {
            isSearchV3Jump = getIntent().getBooleanExtra("is_search_v3_jump",
                    false);
            // The jump text is written without arming the skip flag, so it goes through
            // afterTextChanged like typed text. SHOW_SEARCHBAR then shows suggestions again after
            // 10 ms, unless a search has cleared shouldSearchOnJump first.
            if (isSearchV3Jump) {
                jumpData = getIntent().getExtras().getString(
                        "search_v3_jump_data");
                searchEditText.setText(jumpData);
                moveCursorToEnd(searchEditText);
                handler.removeMessages(SHOW_SEARCHBAR);
                handler.sendEmptyMessageDelayed(SHOW_SEARCHBAR, 10);
                notifySearchActivity(this);
            }
            isSearchV3JumpSearch = getIntent().getBooleanExtra(
                    "is_search_v3_jump_search", false);
            // Here isSearchV3JumpSearch is already true when setText runs, so the text opens no
            // suggestions and the jump text is searched directly.
            if (isSearchV3JumpSearch) {
                String searchV3Jumpstring = getIntent().getExtras().getString(
                        "search_v3_jump_data");
                searchString = searchV3Jumpstring;
                searchEditText.setText(searchString);
                moveCursorToEnd(searchEditText);
                searchByKeyword(searchString);
            }
        }

        // Opens the keyboard shortly after creation through the main-thread handler.
        handler.sendEmptyMessageDelayed(SHOW_KEYBOARD, 100);

        // Paired with unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * 搜索页面数据接受请求响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchEvent event) {
        // A switch-to-default event finishes the activity if it was opened for a template search,
        // calling super.finish so this class's finish transition is not applied; otherwise the
        // search page returns. Any other event takes its query when present, except a history
        // event, which clears query so the request is rebuilt from the keyword. The search itself
        // runs only when the event carries a searchString.
        if (null != event) {
            if (event.isSwitchSearchDefaultUI()) {
                if (fromTemplateSearch) {
                    super.finish();
                } else {
                    showSearchFragment();
                }
            } else {
                if (null != event.getQuery() && !event.isHistory()) {
                    query = event.getQuery();
                }

                if (event.isHistory()) {
                    query = "";
                }

                if (event.getSearchString() != null) {
                    searchString = event.getSearchString();
                    // Arms the one-shot skip so that writing the keyword into the field does not
                    // open suggestions.
                    skipNextTextChange = false;
                    searchEditText.setText(searchString);
                    // 保存到数据库一份
                    SearchRecord sr = new SearchRecord();
                    sr.setKeyword(event.getSearchString());
                    //通过字符串查询字符串，如果存在则直接替换掉
                    DbManager.getInstance(this).deleteSearchRecord(event.getSearchString());
                    //最后直接保存出来
                    DbManager.getInstance(this).saveSearchRecord(sr);

                    shouldSearchOnJump = false;
                    search(searchString, false);
                }

            }

        }
    }
    /**
     * Works like a keyword search: the raw string is shown and stored in history, but the search
     * runs on the result of CommonUtils.removeSpecialChars. query is cleared so the request is
     * built from that keyword.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabSearchEvent event) {
        if (null != event) {
            if (event.getSearchString() != null) {
                searchString = event.getSearchString();
                skipNextTextChange = false;
                searchEditText.setText(searchString);
                SearchRecord sr = new SearchRecord();
                sr.setKeyword(event.getSearchString());
                //先删除出来原本该字符串
                DbManager.getInstance(this).deleteSearchRecord(event.getSearchString());
                //再保存字符串到数据库
                DbManager.getInstance(this).saveSearchRecord(sr);

                // This local shadows the field; it is copied into the field just below.
                String searchString = CommonUtils.removeSpecialChars(event.getSearchString(),
                        " ");

                shouldSearchOnJump = false;
                this.searchString = searchString;
                query = "";
                search(searchString, false);
            }

        }
    }

    /**
     * A zero-length selection at the text length puts the caret after the last character.
     */
    private void moveCursorToEnd(EditText editText) {
        Editable text = editText.getText();
        Selection.setSelection(text, text.length());
    }

    /**
     * Any scroll event hides the keyboard 10 ms later. As with every handler message,
     * shouldSearchOnJump is then reset to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ListViewScrollSearchEvent event) {
        if (null != event) {
            handler.sendEmptyMessageDelayed(HIDE_KEYBOARD, 10);
        }
    }

    /**
     * Only the two listed constants recolour the right text of the top bar; any other value leaves
     * it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeColorEvent event) {
        switch (event) {
            case SEARCH_CHANGE_COLOR_EVENT_RED:
                Logger.error("SEARCH_CHANGE_COLOR_EVENT_RED-------->");
                rightTextView.setTextColor(CalravoApplication.getAppContext()
                        .getResources().getColor(R.color.color_red));
                break;
            case SEARCH_CHANGE_COLOR_EVENT_NONE:
                Logger.error("SEARCH_CHANGE_COLOR_EVENT_NONE-------->");
                rightTextView.setTextColor(CalravoApplication.getAppContext()
                        .getResources().getColor(R.color.color_dark_gray));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder event) {
        if ((null != event) && event.getValue() == flagOff) {
            notifySearchActivity(this);
        }
    }

    /**
     * destroyed is set first, so fragment transactions requested from callbacks still queued are
     * skipped. Unregistering stops further events before the snow and tag views are reset.
     */
    @Override
    public void onDestroy() {
        Log.i("SearchActivity", "onDestroy");
        destroyed = true;
        EventBus.getDefault().unregister(this);
        hideSnow();
        SearchStateHelper.resetTagViews();
        super.onDestroy();

    }

    /**
     * The layout is set directly in onCreate with setContentView, so this hook returns 0 and the
     * other BaseCoreActivity hooks below stay empty.
     */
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

    private boolean fromTemplateSearch = false;

    /**
     * Navigation callbacks: showSort goes back as the back key does, showFilter returns to the
     * search page, and showBrand reopens suggestions with the last captured text.
     */
    @Override
    public void showSort() {
        onBackPressed();
    }

    @Override
    public void showFilter() {
        showSearchFragment();
    }

    @Override
    public void showBrand() {
        showSuggest(oldString, newString);
    }

    /**
     * Only arms the one-shot skip, so the next change of the field text opens no suggestions;
     * queryLoad is not read.
     */
    @Override
    public void onQueryLoad(String queryLoad) {
        skipNextTextChange = false;
    }

    /**
     * The field is rewritten only when it no longer shows the searched keyword. The skip is armed
     * just before, so the rewrite opens no suggestions and the flag is not left armed when nothing
     * is written.
     */
    @Override
    public void retryLoad() {
        if (!searchEditText.getText().toString().equals(searchString)) {
            skipNextTextChange = false;
            searchEditText.setText(searchString);
        }
    }

    @Override
    public TopBarView getTopBarView() {
        return topBarView;
    }

    /**
     * Keys must match those read in restoreState; the three lists are stored as Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("keyIsSearchShow", searchShown);
        outState.putBoolean("keyIsSearchSuggestShow", suggestShown);
        outState.putBoolean("keyIsSearchResultShow", resultShown);
        outState.putString("keySearchString", searchString);
        outState.putString("keyOldString", oldString);
        outState.putString("keyNewString", newString);
        outState.putSerializable("searchchekedtag", checkedTags);
        outState.putInt("searchtagposition", tagPosition);
        outState.putString("searchlastposition", lastPosition);
        outState.putSerializable("searchrangelabelcache", rangeLabelCache);
        outState.putSerializable("searchselectedfilterlist", selectedFilters);

        super.onSaveInstanceState(outState);
    }

    /**
     * restoreState runs before super restores the view hierarchy, so the re-armed skip flag is in
     * place if the restored field text fires the TextWatcher.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * On gaining focus, and only if the launch asked for it, the field is focused and the keyboard
     * opened 100 ms later. Clearing openKeyboard inside the runnable keeps later focus changes
     * from opening it again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && openKeyboard && searchEditText != null) {
            // 延迟弹出软键盘，只弹一次
            AppManager.getInstance().getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    searchEditText.performClick();
                    searchEditText.requestFocus();
                    DensityUtils.showKeyboard(searchEditText, SearchActivity.this);
                    openKeyboard = false;
                }
            }, 100L);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The shared search state is reset on every back press, even when handleBackNavigation
     * consumes it. Otherwise result code 2 is set with an empty intent before the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        notifySearchActivity(this);
        if (handleBackNavigation()) {
            return;
        }

        setResult(2, new Intent());

        super.onBackPressed();
    }

    private void notifySearchActivity(SearchActivity searchActivity) {
        SearchStateHelper.resetSearchAll(searchActivity);
    }

    /**
     * Returns true when back only switched fragments; in jump mode it never does. From the
     * results, unless the activity was opened for a template search, the search page returns and
     * the field is cleared. From suggestions, the field is cleared and the search page shown.
     * Clearing the field runs afterTextChanged, which opens no suggestions for empty text.
     */
    private boolean handleBackNavigation() {
        if (isSearchV3Jump) {
            return false;
        }
        if (resultShown && !fromTemplateSearch) {
            showSearchFragment();
            searchEditText.setText("");
            return true;
        } else if (suggestShown) {
            searchEditText.setText("");
            showSearchFragment();
            return true;
        }
        return false;
    }

    /**
     * Only in jump mode does the first default word of the response replace the hint and the
     * template and query used when searching with an empty field. An empty list or a null first
     * entry keeps the previous defaults.
     */
    public void onDefaultWordsLoaded(BuyResponse response) {

        if (isSearchV3Jump) {
            ArrayList<Banner> banners = response.getData()
                    .getDefaultWordList();
            if (!CommonUtils.isListEmpty(banners)) {
                defaultBanner = banners.get(0);
                if (null != defaultBanner) {
                    defaultSearch = defaultBanner.getTitle();
                    defaultTemplate = defaultBanner.getTemplate();
                    defaultQuery = defaultBanner.getQuery();
                    searchEditText.setHint(defaultSearch);
                }
            }
        }

    }

    /**
     * @param query
     * @param doDefault true 使用默认搜索词去搜索
     */
    private void search(String query, boolean doDefault) {
        // The first check uses the query argument; the later ones look at the field text. An empty
        // query with no default word, or an empty field whose default template is
        // NULL_TEMPLATE_JUMP_NOWHERE, shows only a toast. An empty field with any other default
        // template except SEARCH (in any case) opens that template with defaultQuery. Otherwise
        // the configured web search mode is tried, and failing that a new result fragment replaces
        // the old one.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(defaultSearch)) {
            ToastUtils.showToast(this, R.string.search_string_empty);

        } else {
            String str = searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(defaultSearch) && TextUtils.isEmpty(str)
                    && ("NULL_TEMPLATE_JUMP_NOWHERE".equals(defaultTemplate))) {
                ToastUtils.showToast(this, R.string.search_string_empty);
            } else if (!TextUtils.isEmpty(defaultSearch)
                    && TextUtils.isEmpty(str)
                    && (hasDefaultTemplate())
                    && !defaultTemplate.equalsIgnoreCase("SEARCH")) {
                TemplateUtils.startTemplate(this, defaultTemplate,
                        defaultQuery);
            } else {
                // 查询搜索url，进入WebViewActivity
                Settings settings = AppManager.getInstance().getSettings();
                // In web mode the encoded keyword is appended to the configured search URL, so red
                // shoes becomes red+shoes. An encoding or launch exception is logged and falls
                // through to the native result fragment.
                if (settings != null && settings.isSearchModeWebView() && settings.getSearchUrl() != null) {
                    try {
                        if (StringUtils.isEmpty(query)) {
                            ToastUtils.showToast(this, R.string.search_string_empty);
                            return;
                        }
                        MyWebViewActivity.launch(this, getString(R.string.search_text), settings.getSearchUrl()
                                + URLEncoder.encode(query, "UTF-8"));
                        return;
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }

                // The bundle carries the template name, the request JSON and the keyword to the
                // new result fragment.
                searchString = query;
                Bundle extras = new Bundle();
                extras.putString("template", getTemplateName());
                extras.putString("query",
                        buildQueryJson(doDefault));
                extras.putString("searchString", query);

                // commitAllowingStateLoss does not throw when a search arrives after the state was
                // saved, as a plain commit would.
                if (isActive()) {

                    // Each search replaces the previous result fragment instead of reusing it. The
                    // new one is added under the tag onCreate looks up after recreation.
                    if (resultFragment != null) {
                        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
                        transation.remove(resultFragment);
                        transation.commitAllowingStateLoss();

                    }

                    resultFragment = createResultFragment();

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    resultFragment.setArguments(extras);
                    ft.add(R.id.searchFragmentContainer, resultFragment, "tagFrontScrollFragment");
                    ft.commitAllowingStateLoss();
                    WidgetUtils.setGone(topBarView, true);

                    // showFragment clears resultShown while hiding, so the flag is set afterwards.
                    showFragment(resultFragment);
                    resultShown = true;
                    try {
                        searchEditText.setSelection(searchEditText.getText().length());
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
            }

        }

    }

    /**
     * A non-empty query, as delivered by SearchEvent, is returned unchanged. Otherwise a keyword
     * request for page 1 is built from searchString; for shoes with doDefault true it holds module
     * search, function keyword, type keyword, keyword shoes, page 1 and keywordType default.
     * HashMap keeps no key order, so the order of keys in the JSON may vary.
     */
    public String buildQueryJson(boolean doDefault) {
        if (!StringUtils.isEmpty(query)) {
            return query;
        }

        Map<String, String> info = new HashMap<String, String>();
        info.put("module", "search");
        info.put("function", "keyword");
        info.put("type", "keyword");
        info.put("keyword", searchString);
        info.put("page", "1");
        if (doDefault) {
            info.put("keywordType", "default");
        }
        return JSON.toJSONString(info);
    }

    /**
     * Template name sent to the result fragment. The same value keeps search() from treating a
     * SEARCH default template as a separate page.
     */
    public String getTemplateName() {
        return "SEARCH";
    }

    /**
     * 创建默认的信息展示页
     */
    private SearchResultFragment createResultFragment() {
        // The statistics event is recorded on every native search, because each one creates a new
        // fragment here.
        UmengStat.trackEvent(this, "search_list_default");
        return new SearchResultFragment();
    }

    /**
     * 是否有默认模版
     */
    private boolean hasDefaultTemplate() {
        return !TextUtils.isEmpty(defaultTemplate);
    }

    /**
     * Called with a null bundle on a fresh start, which leaves the field defaults in place.
     * Otherwise it reads the keys written in onSaveInstanceState and arms the one-shot skip, so
     * the next change of field text opens no suggestions.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            searchShown = savedInstanceState.getBoolean("keyIsSearchShow");
            suggestShown = savedInstanceState.getBoolean("keyIsSearchSuggestShow");
            resultShown = savedInstanceState.getBoolean("keyIsSearchResultShow");
            searchString = savedInstanceState.getString("keySearchString");
            newString = savedInstanceState.getString("keyNewString");
            oldString = savedInstanceState.getString("keyOldString");
            checkedTags = (ArrayList<FilterTag>) savedInstanceState.get("searchchekedtag");
            lastPosition = savedInstanceState.getString("searchlastposition");
            tagPosition = savedInstanceState.getInt("searchtagposition");
            selectedFilters = (ArrayList<Filter>) savedInstanceState.getSerializable("searchselectedfilterlist");
            rangeLabelCache = (ArrayList<RangeLabelText>) savedInstanceState.getSerializable("searchrangelabelcache");
            skipNextTextChange = false;
        }
    }

    /**
     * 搜索界面
     */
    private void showSearchFragment() {
        // Resets the top bar, adds the search page once under its tag and shows it alone. If the
        // page does not exist yet and the activity is finishing or destroyed, it returns early and
        // searchShown stays unchanged.
        uiController.setupTopBar();

        // 第一次显示时Create
        boolean created = false;
        if (searchFragment == null) {
            if (!isActive()) {
                return;
            }
            created = true;
            searchFragment = new SearchFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.searchFragmentContainer, searchFragment, "tagSearchFragment");
            ft.commitAllowingStateLoss();
        }
        showFragment(searchFragment);

        hideSnow();

        // 已存在的页面再次显示时刷新历史
        if (!created) {
            searchFragment.refreshHistory();
        }

        searchShown = true;
    }

    /**
     * 联想界面
     *
     * @param oldString
     * @param afterString
     */
    private void showSuggest(String oldString, String afterString) {
        // Moves the caret to the end, adds the suggestion list once, passes it the text before and
        // after the edit and shows it alone. The keyboard opens 300 ms later, posted on the field
        // itself.
        searchEditText.setSelection(searchEditText.getText().toString().length());
        uiController.setupTopBar();

        // 第一次显示时Create
        if (suggestFragment == null) {
            if (!isActive()) {
                return;
            }
            suggestFragment = new SearchSuggestFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.searchFragmentContainer, suggestFragment, "tagSearchSuggestFragment");
            ft.commitAllowingStateLoss();
        }

        suggestFragment.updateKeywords(oldString, afterString);
        showFragment(suggestFragment);
        suggestShown = true;

        searchEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyboardUtils.showKeyboard(searchEditText);
            }
        }, 300);

        hideSnow();

    }

    /**
     * Hides all four fragments, the target included, then shows the target in a later transaction,
     * so it ends up visible. Each hide clears its flag, so callers set their own flag afterwards.
     * Nothing changes when the target is null or the activity is going away.
     */
    private void showFragment(Fragment fragment) {
        if (canShowFragment(fragment)) {
            hideResult();
            hideSearch();
            hideSuggest();
            hideHotBrand();

            FragmentTransaction dt = getSupportFragmentManager().beginTransaction();
            dt.show(fragment);
            dt.commitAllowingStateLoss();
        }

    }

    /**
     * Shared guard for showing and hiding: false for a fragment that was never created, and false
     * once the activity is finishing or destroyed.
     */
    private boolean canShowFragment(Fragment fragment) {
        return fragment != null && !destroyed && !isFinishing();
    }

    private boolean isActive() {
        return !destroyed && !isFinishing();
    }

    private void hideFragment(Fragment fragment) {
        if (canShowFragment(fragment)) {

            FragmentTransaction dt = getSupportFragmentManager().beginTransaction();
            dt.hide(fragment);
            dt.commitAllowingStateLoss();
        }
    }

    /**
     * The hide helpers clear their flag even when the fragment was never created.
     */
    private void hideSuggest() {
        hideFragment(suggestFragment);
        suggestShown = false;
    }

    private void hideSearch() {
        hideFragment(searchFragment);
        searchShown = false;
    }

    private void hideResult() {
        hideFragment(resultFragment);
        resultShown = false;

    }

    private void hideHotBrand() {
        hideFragment(hotBrandFragment);
        hotBrandShown = false;
    }

    private boolean hotBrandShown;

    /*******
     * launching
     *******/

    @Override
    public void finish() {
        // Plays the closing transition after finishing; start plays the opening one.
        super.finish();
        CommonUtils.applyActivityTransition(this, true);
    }

    /**
     * Extras use the keys onCreate reads; a null activity starts nothing.
     */
    public static void start(Activity activity, boolean openKeyboard,
                             String defalutSearch, String defaultTemplate, String defaultQuery) {
        if (null != activity) {
            Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("keyOpenKeyboard", openKeyboard);
            intent.putExtra("key_default_search", defalutSearch);
            intent.putExtra("key_default_template", defaultTemplate);
            intent.putExtra("key_default_query", defaultQuery);
            activity.startActivity(intent);
            CommonUtils.applyActivityTransition(activity, false);
        }
    }

    // 监听的动作
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME search action and the hardware search or enter key all search for the field text
        // and are consumed. Any other action returns false so default handling goes on.
        boolean result = true;
        // 如果是搜索动作
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchByKeyword(null);
        } else if (event != null) {

            if (KeyEvent.KEYCODE_SEARCH == event.getKeyCode()) {
                searchByKeyword(null);

            } else if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                searchByKeyword(null);
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /***
     * SEARCH
     ***/
    private void searchByKeyword(String word) {
        // A null or empty word is taken from the field. A word of only spaces shows a toast and
        // stops; three spaces, for example, trim to empty. With an empty word and a blank hint
        // there is nothing to search. Otherwise the word is stored in history, the keyboard hidden
        // and the search run. An empty word searches the decoded default query with doDefault set,
        // so the request is marked as a default keyword search.
        UmengStat.trackEvent(this, "search_search");

        if (TextUtils.isEmpty(word)) {
            word = searchEditText.getText().toString();
        }
        String hint = searchEditText.getHint().toString().trim();

        if (word.length() > 0) {
            word = word.trim();
            if (TextUtils.isEmpty(word)) {
                ToastUtils.showToast(this, R.string.search_string_empty);
                return;
            }
        }

        if (TextUtils.isEmpty(word) && TextUtils.isEmpty(hint)) {
            ToastUtils.showToast(this, R.string.search_string_empty);
        } else {
            // 保存到数据库一份
            SearchRecord sr = new SearchRecord();
            sr.setKeyword(word);
            //通过字符串查询字符串，如果存在则直接替换掉
            DbManager.getInstance(this).deleteSearchRecord(word);
            //最后直接保存出来
            DbManager.getInstance(this).saveSearchRecord(sr);

            DensityUtils.hideKeyboard(searchEditText, this);

            if (TextUtils.isEmpty(word)) {
                this.searchString = SearchStateHelper.decodeQuery(defaultQuery);
                query = "";
                this.search(this.searchString, true);
            } else {
                this.searchString = word;
                query = "";
                this.search(this.searchString, false);
            }
        }
    }

    /**
     * One-shot flag with an inverted sense: false makes the next afterTextChanged skip suggestions
     * and set the flag back to true. Code that writes into the field sets it to false just before.
     */
    private boolean skipNextTextChange = true;

    /**
     * Keeps the trimmed text from before the edit for the suggestion list.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        oldString = searchEditText.getText().toString().trim();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A skipped change still updates newString. Otherwise non-empty text opens suggestions unless
     * jump-search mode is on, and the shared search state is reset on every handled change,
     * including clearing the field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        newString = searchEditText.getText().toString().trim();
        if (!skipNextTextChange) {
            // 程序设置的文字不触发联想，只跳过这一次
            skipNextTextChange = true;
        } else {
            if (!TextUtils.isEmpty(newString) && !isSearchV3JumpSearch) {
                showSuggest(oldString, newString);
            }

            notifySearchActivity(this);

        }

    }

    /**
     * Returns the live list rather than a copy, so callers change the saved tag state directly.
     */
    public ArrayList<FilterTag> getCheckedTags() {
        return checkedTags;
    }

    public void setTagPosition(int tagPosition) {
        this.tagPosition = tagPosition;
    }

    public String getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(String lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Selected filters, like the other state here, survive recreation through the saved bundle.
     */
    public ArrayList<Filter> getSelectedFilters() {
        return selectedFilters;
    }

    public void setSelectedFilters(ArrayList<Filter> selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    /**
     * A Handler built without a Looper uses the looper of the constructing thread, here the thread
     * that constructs the activity, so the messages below are handled there.
     */
    private SearchHandler handler = new SearchHandler();
    private static final int SHOW_SEARCHBAR = 65537;
    private static final int SHOW_KEYBOARD = 65538;
    private static final int HIDE_KEYBOARD = 65539;

    private class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_SEARCHBAR) {
                // Suggestions after a jump appear only if no search has cleared shouldSearchOnJump
                // since the message was sent.
                if (shouldSearchOnJump) {
                    showSuggest(oldString, newString);
                }
            }
            if (msg.what == SHOW_KEYBOARD) {
                InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, 0);
            }
            if (msg.what == HIDE_KEYBOARD) {
                InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
            super.handleMessage(msg);
            // Reset after every message, so a cleared shouldSearchOnJump suppresses suggestions
            // only until the next message is handled.
            shouldSearchOnJump = true;
        }
    }

    /**
     * The fragment that launched the latest activity from here; it is cleared once the result is
     * delivered.
     */
    private Fragment activityResultFragment;

    // 记住发起跳转的Fragment，结果直接交给它处理
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        activityResultFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // invoke onActivityResult in the fragment that started the activity
        if (activityResultFragment != null) {
            // The support library uses the bits above the low 16 of a fragment's request code, so
            // masking gives back the code the fragment used; for example, 0x20005 becomes 5.
            // Delivering the result here bypasses super's own dispatch.
            activityResultFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            activityResultFragment = null;
        } else {
            // invoke parent class default implementation
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 显示加载进度
    @Override
    public void showLoadingDialog() {
        // The dialog is built lazily. Dismissing it drops the instance, so the next show builds a
        // new one.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("SearchActivity",
                "SearchActivity   onRestart,mIsSearchFragmentShow-->" + searchShown);

    }


    /**
     * The snow view is kept so hideSnow can hide it when the search page or suggestions are shown,
     * and in onDestroy.
     */
    @Override
    public void onSnowCreated(SnowView view) {
        this.snowView = view;
    }

    @Override
    public void onSnowStart(SnowView view) {

    }

    /**
     * Each finished snow display is counted by SnowDisplayLimiter for that view's options.
     */
    @Override
    public void onSnowStop(SnowView view) {
        SnowDisplayLimiter.incrementShownCount(this, view.getViewOptions());
    }

    /**
     * Daily counts are reset only for a refresh event from a CategoryListFragment while the result
     * list is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnowEvent event) {
        // 保证event，viewOption，refresh，分类页，结果页都不为空
        if (null != event && event.getViewOptions() != null &&
                event.getRefreshFlag() == 1 && event.getViewOptions() instanceof CategoryListFragment &&
                resultShown) {
            SnowDisplayLimiter.resetDailyCountsIfNewDay(this);
        }
    }

    /**
     * Does nothing until onSnowCreated has supplied a view.
     */
    private void hideSnow() {
        if (snowView != null) {
            snowView.hide();
        }
    }


}
