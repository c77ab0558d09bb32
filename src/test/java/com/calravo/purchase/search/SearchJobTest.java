/*
 * Runs the search screens against the stub server under Robolectric on a fixed 360x640dp hdpi
 * screen. ScreenTestSupport finds views by text, taps them and checks they are readable, and
 * StubServerWait blocks until an endpoint has been called a given number of times. Most tests open
 * SearchActivity through open(), which captures the intent SearchActivity.start sends from a bare
 * host activity. Results come from the SearchResultFragment tagged tagFrontScrollFragment via
 * titlesOf(). History is read back from DbManager's search records, with the latest word expected
 * first.
 */
package com.calravo.purchase.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterValue;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.SearchRecord;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.categorynew.KeywordDetailActivity;
import com.calravo.purchase.frontpage.HomeFeedJobTest;
import com.calravo.purchase.newsearch.screening.ScreeningActivity;
import com.calravo.purchase.newsearch.result.SearchResultFragment;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A word typed into the search box lists the stand-in's matching products and stays in the history; an empty box searches nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobTest {

    /**
     * Runs the stub server whose calls StubServerWait counts and waits on.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void wordSearchListsMatchingProductsAndKeepsTheWord() {
        SearchActivity activity = open();
        EditText box = searchBox(activity);
        // The first letters typed list the stand-in's matching words.
        box.setText("li");
        // Blocks until a view showing "linen" appears, which means the suggestions for the prefix
        // "li" have come back and been laid out.
        View suggestion = ScreenTestSupport.await(activity.getWindow().getDecorView(), "linen");
        ScreenTestSupport.assertReadable("search_suggestions", activity.getWindow().getDecorView(), suggestion);
        box.setText("shirt");
        // Sending the IME search action submits the box's text as the keyboard's search key would.
        // The next line blocks until the search host has had one call.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServerWait.awaitCalls("search.shop.example", 1);

        // Reads up to 20 stored records; the word just searched must be the first.
        List<SearchRecord> history = DbManager.getInstance(activity).getSearchRecords(20);
        assertEquals("shirt", history.get(0).getKeyword());
        SearchResultFragment result = (SearchResultFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tagFrontScrollFragment");
        // titlesOf counts only product beans, so other kinds of rows in the adapter do not change
        // this list.
        assertEquals(Collections.singletonList("Linen shirt"), titlesOf(result));

        // The result's cell (its title tag takes its own taps) opens the product's page, which asks
        // for the product and stays.
        View cell = ScreenTestSupport.await(activity.getWindow().getDecorView(), "Linen shirt");
        View bar = result.getView().findViewById(R.id.topbarviewlike);
        ScreenTestSupport.assertReadable("search_results", activity.getWindow().getDecorView(),
                bar.findViewById(R.id.left), bar.findViewById(R.id.right), ScreenTestSupport.find(bar, "shirt"));
        // Compares on-screen positions: the first product image's top must lie less than 24dp
        // below the sort-tab indicator's bottom. Density turns dp into pixels, so at hdpi (1.5)
        // the limit is 36 px.
        assertTrue("the first products start right under the sort tabs, no blank band between",
                ScreenTestSupport.onScreen(result.getView().findViewById(R.id.imgItemProduct)).top
                        - ScreenTestSupport.onScreen(result.getView().findViewById(R.id.tab_indicator)).bottom
                        < result.getResources().getDisplayMetrics().density * 24);
        // Climbs from the title text to the nearest ancestor with a click listener. The do-while
        // moves to the parent before testing, so the title view itself is never chosen.
        do {
            cell = (View) cell.getParent();
        } while (!cell.hasOnClickListeners());
        ScreenTestSupport.tap(cell);
        HomeFeedJobTest.assertProductPageOpens("Linen shirt");
    }

    /**
     * The search page shows the stand-in's hot words under "热门搜索"; tapping one searches it, and
     * the next visit shows the word under "历史搜索".
     */
    @Test
    public void hotWordSearchesAndShowsInTheHistory() {
        SearchActivity activity = open();
        // Waits for the hot-word request, so the words are on the page before its texts are
        // gathered.
        StubServerWait.awaitCall("search/hotkeywords");
        View page = activity.findViewById(R.id.searchFragmentContainer);
        List<String> texts = ScreenTestSupport.texts(page);
        // The page's texts must include the hot-search heading string and the hot word "linen".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(activity.getString(R.string.search_hot), "linen", "copper")));
        // The top bar's right view holds the text the readability check covers alongside the word.
        View cancel = ((TopBarView) activity.findViewById(R.id.topBarView)).getRightView().getTextView();
        ScreenTestSupport.assertReadable("search", activity.getWindow().getDecorView(), cancel, ScreenTestSupport.find(page, "linen"));
        assertAbove(ScreenTestSupport.find(page, activity.getString(R.string.search_hot)), ScreenTestSupport.find(page, "linen"));

        // Tapping a hot word searches it just as typing does.
        ScreenTestSupport.click(page, "linen");
        StubServerWait.awaitCalls("search.shop.example", 1);
        SearchResultFragment result = (SearchResultFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tagFrontScrollFragment");
        assertEquals(Collections.singletonList("Linen shirt"), titlesOf(result));

        // A fresh SearchActivity requests the hot words again, which is why the wait is for the
        // second call.
        SearchActivity again = open();
        page = again.findViewById(R.id.searchFragmentContainer);
        StubServerWait.awaitCalls("search/hotkeywords", 2);
        texts = ScreenTestSupport.texts(page);
        // The word searched on the first visit must now appear with the history heading.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(activity.getString(R.string.search_history), "linen")));
        ScreenTestSupport.assertReadable("search_history", again.getWindow().getDecorView(),
                ScreenTestSupport.find(page, "linen"), again.findViewById(R.id.search_delete));
        assertAbove(ScreenTestSupport.find(page, activity.getString(R.string.search_history)), ScreenTestSupport.find(page, "linen"));
    }

    /** A search page the system recreates shows its search page once, not a restored one under a new one. */
    @Test
    public void recreatedSearchPageKeepsOneSearchPage() {
        // Starts the page the same way open() does but keeps the controller. recreate() can then
        // destroy and rebuild the activity with its saved state, as a configuration change would.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(host, false, null, null, null);
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        StubServerWait.awaitCall("search/hotkeywords");
        controller.recreate();
        StubServerWait.settle();

        // Counts SearchFragment instances in the rebuilt activity's manager. A count of 2 would
        // mean the restored fragment and a newly added one both live.
        int searchPages = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                searchPages++;
            }
        }
        assertEquals(1, searchPages);
    }

    /** The list row that holds the view (the one with the sold-out mark). */
    private static View row(View view) {
        // findViewById also searches a view's descendants, so the first ancestor that contains a
        // sold-out marker is the row.
        while (view.findViewById(R.id.productSoldout) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A heading stands above the words under it. */
    private static void assertAbove(View heading, View word) {
        // Uses on-screen rectangles from ScreenTestSupport; the heading's bottom may touch the
        // word's top but not pass below it.
        assertTrue("the heading stands above its words", ScreenTestSupport.onScreen(heading).bottom <= ScreenTestSupport.onScreen(word).top);
    }

    /**
     * A word's own page (SEARCH_V3) shows the word's sort tabs and matching rows, the stock-0 one
     * marked sold out; its filter button opens the filter page with the word's filters.
     */
    @Test
    public void keywordPageListsTheWordsProductsAndOpensTheFilters() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the SEARCH_V3 template with a query for the keyword "o". The application records
        // the started intent, which is then built into KeywordDetailActivity.
        TemplateUtils.startTemplate(app, Templates.SEARCH_V3,
                "{\"module\":\"search\",\"function\":\"keyword\",\"type\":\"keyword\",\"keyword\":\"o\",\"page\":\"1\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        KeywordDetailActivity activity = Robolectric.buildActivity(KeywordDetailActivity.class, intent).setup().get();
        StubServerWait.awaitCalls("search.shop.example", 1);

        View root = activity.getWindow().getDecorView();
        List<String> texts = ScreenTestSupport.texts(root);
        // The two sort tabs and the three products that match "o" on the stub server.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("人气", "价格", "Cotton scarf", "Copper saucepan", "Wooden spoon set")));
        View soldOut = row(ScreenTestSupport.find(root, "Wooden spoon set"));
        View inStock = row(ScreenTestSupport.find(root, "Cotton scarf"));
        // Wooden spoon set is the stock-0 product, so its row shows the sold-out mark, while an
        // in-stock row hides the mark with GONE.
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.productSoldout).getVisibility());
        assertEquals(View.GONE, inStock.findViewById(R.id.productSoldout).getVisibility());
        View price = ScreenTestSupport.find(root, "价格");
        ScreenTestSupport.assertReadable("keyword_page", root, ScreenTestSupport.find(root, "筛选"), price,
                ScreenTestSupport.find(root, "Clothing"));
        // A row: the picture at the left, its name and prices beside it.
        ScreenTestSupport.assertBeside(inStock.findViewById(R.id.imgItemProduct), ScreenTestSupport.find(inStock, "Cotton scarf"));
        // The price tab's sort arrow stands beside its word, not under it.
        ScreenTestSupport.assertBeside(price, ((View) price.getParent()).findViewById(R.id.iv_trigon_indicator));

        // The filter button starts ScreeningActivity through the application; the intent is
        // captured there and the activity is built by hand.
        ScreenTestSupport.click(root, "筛选");
        Intent filter = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreeningActivity.class.getName(), filter.getComponent().getClassName());
        ScreeningActivity screening = Robolectric.buildActivity(ScreeningActivity.class, filter).setup().get();
        StubServerWait.awaitCall("search/filterkeywords");
        // The word's filters: its products' brands.
        View filters = screening.getWindow().getDecorView();
        assertTrue(ScreenTestSupport.texts(filters).contains("Brand"));
        ScreenTestSupport.assertReadable("search_filters", filters, screening.findViewById(R.id.reset), screening.findViewById(R.id.confirm));
        // isShown is false when the price-range editor or any of its ancestors is not visible.
        assertFalse("a brand filter has no price range", screening.findViewById(R.id.leftEditor).isShown());
    }

    /** The word's filter page (as its intent opens it) offers the word's brands, with reset and confirm. */
    @Test
    public void filterDetailPageOffersTheWordsBrands() {
        SearchFilterDetailNewActivity page = openFilterDetailPage();
        View root = page.getWindow().getDecorView();
        View brand = ScreenTestSupport.await(root, "Northfield");
        assertTrue(ScreenTestSupport.texts(root).containsAll(Arrays.asList("Brand", "Copperpot")));
        ScreenTestSupport.assertReadable("search_filter_detail", root, page.findViewById(R.id.reset),
                page.findViewById(R.id.confirm), brand);
    }

    /** Opens the filter page of the word "o" as its intent does, once the stand-in has answered. */
    private static SearchFilterDetailNewActivity openFilterDetailPage() {
        // Sets the keyword and its type as extras. The activity requests filterkeywords on its
        // own, and the method waits for that call before returning.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFilterDetailNewActivity.class);
        intent.putExtra("searchString", "o");
        intent.putExtra("type", "keyword");
        SearchFilterDetailNewActivity page = Robolectric.buildActivity(SearchFilterDetailNewActivity.class, intent).setup().get();
        StubServerWait.awaitCall("search/filterkeywords");
        return page;
    }

    /** After a reset, a brand then picked is what confirm sends back to the search. */
    @Test
    public void brandPickedAfterResetIsSentOnConfirm() {
        SearchFilterDetailNewActivity page = openFilterDetailPage();
        View root = page.getWindow().getDecorView();
        ScreenTestSupport.await(root, "Northfield");
        // The reset comes first, so only the brand picked after it can be in the confirmed result.
        ScreenTestSupport.tap(page.findViewById(R.id.reset));

        View brand = ScreenTestSupport.find(root, "Northfield");
        // Climbs to the GridView's direct child, the item view that getPositionForView accepts.
        while (!(brand.getParent() instanceof GridView)) {
            brand = (View) brand.getParent();
        }
        GridView grid = (GridView) brand.getParent();
        // performItemClick calls the grid's item listener with the item's position and id, as a
        // tap on the cell would.
        grid.performItemClick(brand, grid.getPositionForView(brand), grid.getItemIdAtPosition(grid.getPositionForView(brand)));
        ScreenTestSupport.tap(page.findViewById(R.id.confirm));

        // The result intent holds the chosen filters as a serializable list; the first filter's
        // values must be exactly the one brand.
        List<Filter> sent = (List<Filter>) shadowOf(page).getResultIntent().getSerializableExtra("selectedFilterList");
        List<String> labels = new ArrayList<>();
        for (FilterValue value : sent.get(0).getValues()) {
            labels.add(value.getLabel());
        }
        assertEquals(Collections.singletonList("Northfield"), labels);
    }

    @Test
    public void repeatedWordStaysOnceAtTheTopOfTheHistory() {
        SearchActivity activity = open();
        EditText box = searchBox(activity);
        // Searches shirt, scarf and shirt in turn; the repeated word must move back to the top and
        // not be stored twice.
        for (String word : new String[]{"shirt", "scarf", "shirt"}) {
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }

        List<String> words = new ArrayList<>();
        for (SearchRecord record : DbManager.getInstance(activity).getSearchRecords(20)) {
            words.add(record.getKeyword());
        }
        assertEquals(Arrays.asList("shirt", "scarf"), words.subList(0, 2));
        // Equal first and last indexes mean "shirt" occurs at most once in the whole history.
        assertEquals(words.indexOf("shirt"), words.lastIndexOf("shirt"));
    }

    @Test
    public void emptySearchShowsTheEmptyWordToastAndSearchesNothing() {
        SearchActivity activity = open();
        // Takes the count before the attempt, because the database may already hold records.
        int saved = DbManager.getInstance(activity).getSearchRecords(20).size();
        // A box holding only spaces must count as empty.
        searchBox(activity).setText("   ");
        searchBox(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets pending work finish through StubServerWait.settle, so any search that had started
        // would show before the checks.
        StubServerWait.settle();

        assertEquals(activity.getString(R.string.search_string_empty), ShadowToast.getTextOfLatestToast());
        // No result fragment may have been added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tagFrontScrollFragment"));
        assertEquals(saved, DbManager.getInstance(activity).getSearchRecords(20).size());
    }

    /** Opens the search page as the top bar does, with the default word as the box's hint. */
    static SearchActivity open() {
        // A bare host activity lets SearchActivity.start run, and its shadow returns the intent
        // that start sent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(host, false, null, null, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static EditText searchBox(SearchActivity activity) {
        // The search box is the EditText inside the top bar's middle view.
        return ((TopBarView) activity.findViewById(R.id.topBarView)).getMiddleView().getSearchView();
    }

    /** The titles of the products the result list's adapter holds. */
    static List<String> titlesOf(Fragment fragment) {
        // Finds the fragment's first ListView, then keeps the titles of the adapter items that are
        // BaseBeans marked as products, in adapter order.
        List<String> titles = new ArrayList<>();
        ListView list = findList(fragment.getView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BaseBean && ((BaseBean) item).isProduct()) {
                titles.add(((BaseBean) item).getTitle());
            }
        }
        return titles;
    }

    /**
     * Depth-first search that returns the first ListView, the given view included, or null when
     * the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
