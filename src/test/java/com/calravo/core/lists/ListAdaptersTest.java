/*
 * Drives several list adapters inside a Robolectric activity and checks which rows they lay out.
 * Each test builds a view, hands it to show, which sets it as content at 480x800 and drains the
 * main looper so layout runs, then attaches an adapter and drains the looper again before reading
 * child views. The adapters are a column-grouping ItemLoadingHelper built by textAdapter, a
 * delegate-driven HeaderFooterRecyclerAdapter with a footer delegate, and a HeaderFooterAdapter
 * wrapping the BaseListAdapter subclass Texts, whose observer events and stable ids are checked.
 */
package com.calravo.core.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterDelegate;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterRecyclerAdapter;
import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.recycler.BaseListAdapter;
import com.calravo.core.recycler.HeaderFooterAdapter;
import com.calravo.core.recycler.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list adapters show their items: one per row, in columns, and through row delegates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAdaptersTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity and
     * views from one test never carry into the next.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private <V extends View> V show(V view) {
        // Fixed 480x800 params give the view a bounded size, so a known number of rows fits; idle
        // then runs the layout that setContentView requested.
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * The int array holds the one row layout, and columns sets how many items share a row; the
     * column test expects getCount to count rows, so 5 items in 2 columns give 3.
     */
    private ItemLoadingHelper<String> textAdapter(List<String> items, int columns) {
        return new ItemLoadingHelper<String>(activity, items, new int[]{android.R.layout.simple_list_item_1}, columns) {
            @Override
            public void bindView(ViewHolder holder, int dataIndex, ViewGroup parent) {
                // dataIndex indexes the items, not the rows: the column test expects row 2 of a
                // 2-column adapter to show item 4, "e".
                holder.setText(android.R.id.text1, getData(dataIndex));
            }
        };
    }

    @Test
    public void listViewShowsOneItemPerRow() {
        ListView list = show(new ListView(activity));
        list.setAdapter(textAdapter(Arrays.asList("a", "b", "c"), 1));
        // setAdapter only requests a layout, which runs when the looper is drained here.
        shadowOf(Looper.getMainLooper()).idle();
        // Three short rows fit in 800 pixels, so every item becomes a child and child 1 holds "b".
        assertEquals(3, list.getChildCount());
        assertEquals("b", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void columnsPutSeveralItemsInARowAndLeaveTheLastCellsEmpty() {
        ListView list = show(new ListView(activity));
        ItemLoadingHelper<String> adapter = textAdapter(Arrays.asList("a", "b", "c", "d", "e"), 2);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // Five items over two columns make rows (a, b), (c, d) and (e, empty), hence 3.
        assertEquals(3, adapter.getCount());
        // The test expects each row view to be a LinearLayout holding one FrameLayout cell per
        // column.
        LinearLayout lastRow = (LinearLayout) list.getChildAt(2);
        FrameLayout filled = (FrameLayout) lastRow.getChildAt(0);
        assertEquals("e", ((TextView) filled.findViewById(android.R.id.text1)).getText().toString());
        // The cell with no item is INVISIBLE rather than GONE, so it still takes its space in the
        // row and "e" keeps the width of one column.
        assertEquals(View.INVISIBLE, lastRow.getChildAt(1).getVisibility());
    }

    /** Rows whose text starts with '#' are shown by a second delegate. */
    private static class TextDelegate extends ItemViewDelegate<List<String>> {
        /**
         * true makes this delegate claim rows starting with '#' and prefix them with "tag "; false
         * claims all other rows, so a pair with both values covers each row exactly once.
         */
        private final boolean tags;

        TextDelegate(android.content.Context context, int key, boolean tags) {
            super(context, key);
            this.tags = tags;
        }

        @Override
        public boolean isForViewType(@NonNull List<String> items, int position) {
            // Comparing the '#' test against tags gives complementary answers: for "#b" the true
            // delegate claims the row and the false one declines.
            return items.get(position).startsWith("#") == tags;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
            return ItemViewHolder.inflate(context, parent, android.R.layout.simple_list_item_1);
        }

        @Override
        public void onBindViewHolder(@NonNull List<String> items, int position, @NonNull ItemViewHolder holder) {
            // The prefix lets the assertions tell which delegate bound a row: "#b" shows as "tag
            // #b".
            holder.setText(android.R.id.text1, (tags ? "tag " : "") + items.get(position));
        }
    }

    /**
     * Supplies a footer row only; its text is set to "end" each time the row is bound.
     */
    private static class Footer extends HeaderFooterDelegate {
        Footer(android.content.Context context) {
            super(context, Integer.MIN_VALUE + 1);
        }

        @Override
        protected int getHeaderLayoutId() {
            // Returns 0 while getFooterLayoutId returns a real layout; the adapter below is also
            // given null for its header, so only item rows and the footer appear.
            return 0;
        }

        @Override
        protected int getFooterLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(@NonNull ItemViewHolder holder) {
        }

        @Override
        protected void updateView(@NonNull ItemViewHolder holder) {
            holder.setText(android.R.id.text1, "end");
        }
    }

    @Test
    public void recyclerAdapterShowsEachRowThroughItsDelegateAndTheFooterLast() {
        RecyclerView recycler = show(new RecyclerView(activity));
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        List<String> items = new ArrayList<String>(Arrays.asList("a", "#b", "c"));
        HeaderFooterRecyclerAdapter<List<String>> adapter =
                new HeaderFooterRecyclerAdapter<List<String>>(items, null, new Footer(activity));
        // Keys 1 and 2 identify the two delegates; the false one takes "a" and "c", the true one
        // takes "#b".
        adapter.getDelegateManager().addDelegate(new TextDelegate(activity, 1, false))
                .addDelegate(new TextDelegate(activity, 2, true));
        recycler.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // Three items plus the footer make 4 children, with the footer last at index 3.
        assertEquals(4, recycler.getChildCount());
        // Row 1 is "#b" bound by the tag delegate; with no header row, item positions match child
        // indexes.
        assertEquals("tag #b", text(recycler.getChildAt(1)));
        assertEquals("c", text(recycler.getChildAt(2)));
        assertEquals("end", text(recycler.getChildAt(3)));
    }

    @Test(expected = IllegalStateException.class)
    public void anItemNoDelegateClaimsIsAnError() {
        HeaderFooterRecyclerAdapter<List<String>> adapter =
                new HeaderFooterRecyclerAdapter<List<String>>(Arrays.asList("#only"), null, null);
        // Only the non-tag delegate is registered, so "#only" at position 0 is claimed by none and
        // getItemViewType is expected to throw IllegalStateException; no view is needed to reach
        // that check.
        adapter.getDelegateManager().addDelegate(new TextDelegate(activity, 1, false));
        adapter.getItemViewType(0);
    }

    /** A plain list adapter whose stable ids come from its items. */
    private static class Texts extends BaseListAdapter<String> {
        Texts(android.content.Context context, List<String> items) {
            super(context, items);
        }

        @Override
        public int getLayoutId(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public View getItemView(int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).setText(android.R.id.text1, getItem(position));
        }

        @Override
        public long getItemId(int position) {
            // Stable ids are the item text's hashCode, which the stable-id test compares against
            // for "b".
            return getItem(position).hashCode();
        }
    }

    @Test
    public void headerFooterAdapterPassesOnAMoveAndAnnouncesItsFirstFooter() {
        RecyclerView recycler = show(new RecyclerView(activity));
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        Texts texts = new Texts(activity, items);
        HeaderFooterAdapter<String> adapter = new HeaderFooterAdapter<String>(activity, texts);
        recycler.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // The observer is registered after the first layout, so only notifications from the steps
        // below are recorded.
        final List<String> events = new ArrayList<String>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("inserted " + positionStart + " " + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("removed " + positionStart + " " + itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                events.add("moved " + fromPosition + " " + toPosition + " " + itemCount);
            }
        });
        // The backing list is changed first (a, b, c becomes b, c, a) and then the inner adapter
        // announces the move, so any rebind already sees the new order.
        items.add(2, items.remove(0));
        texts.notifyItemMoved(0, 2);
        // The wrapper has no footer yet; adding its first one after 3 items is expected to
        // announce one row inserted at position 3.
        adapter.addFooterView(new TextView(activity));
        // The move is expected to pass through with unchanged positions, as there is no header row
        // to shift them.
        assertEquals(Arrays.asList("moved 0 2 1", "inserted 3 1"), events);
    }

    @Test
    public void stableIdsOfAHeaderFooterAdapterSkipTheFooterRow() {
        RecyclerView recycler = show(new RecyclerView(activity));
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        Texts texts = new Texts(activity, new ArrayList<String>(Arrays.asList("a", "b")));
        // Stable ids are switched on in the inner adapter; the wrapper is expected to report them
        // for item rows.
        texts.setHasStableIds(true);
        HeaderFooterAdapter<String> adapter = new HeaderFooterAdapter<String>(activity, texts);
        // The footer is added before setAdapter, so the first layout already shows 2 items plus
        // the footer: 3 children.
        adapter.addFooterView(new TextView(activity));
        recycler.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, recycler.getChildCount());
        assertEquals("b".hashCode(), adapter.getItemId(1));
        // Position 2 is the footer, which has no item, so its id is expected to be
        // RecyclerView.NO_ID.
        assertEquals(RecyclerView.NO_ID, adapter.getItemId(2));
    }

    /**
     * Reads the text of a row's text1 view; a row without one would fail with a
     * NullPointerException rather than return null.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }
}
