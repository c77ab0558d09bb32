/*
 * Runs two list screens, one activity on BaseCoreMVPActivity and one fragment on
 * BaseCoreMVPFragment inside a BaseCoreFragmentActivity, through their lifecycle under
 * Robolectric. Both screens share one presenter class and one view builder. The presenter records
 * the bundle it was created with and whether it was destroyed. It switches the page's EmptyView
 * between loading, content, empty and error when the test calls deliver or fail. HostApp records
 * each activity callback as a string, so a test can assert the exact sequence. The state helper
 * reads back which EmptyView child is visible and checks the page colour alongside it. The Fresco
 * pipeline is initialised before each test because the activity base calls into it.
 */
package com.calravo.core.page;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.activity.ActivityCallbacks;
import com.calravo.core.activity.ActivityStack;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.core.activity.BaseCoreMVPActivity;
import com.calravo.core.activity.FragmentHostApp;
import com.calravo.core.ad.FullScreenAdHost;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.widget.EmptyView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A screen on BaseCoreMVPActivity and one on BaseCoreMVPFragment, each with a presenter that drives
 * its page's EmptyView through loading, content, empty and error. No screen of the app built on
 * these bases compiles yet (BaseMVPActivity and BaseLoadingPage wait on other parts), so the screens
 * are declared here, built the way the app's screens are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RefreshablePageScreensTest.HostApp.class)
public class RefreshablePageScreensTest {

    /**
     * Application that hands BaseCoreActivity its callbacks, as CalravoApplication does.
     */
    public static class HostApp extends Application implements FragmentHostApp {
        /**
         * Shared by every callbacks object that getActivityCallbacks returns, so events from
         * separate calls land in one ordered list.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * Set through setCurrentActivity; the activity test checks that it holds the running
         * ListActivity.
         */
        Activity current;

        @Override
        public void setCurrentActivity(Activity activity) {
            current = activity;
        }

        @Override
        public ActivityCallbacks getActivityCallbacks() {
            // A new callbacks object is built on each call. Each method only appends a fixed tag,
            // except handleIntent, which also records the intent's "template" extra, e.g.
            // "intent:BRAND".
            return new ActivityCallbacks() {
                @Override
                public void handleIntent(Intent intent) {
                    events.add("intent:" + intent.getStringExtra("template"));
                }

                @Override
                public void handleNewIntent(Intent intent) {
                    events.add("newIntent");
                }

                @Override
                public void launchBackTemplate(Object... args) {
                    events.add("back");
                }

                @Override
                public void onActivityStarted(Activity activity, Fragment fragment) {
                    events.add("started");
                }

                @Override
                public void onActivityStopped(Activity activity, Fragment fragment) {
                    events.add("stopped");
                }

                @Override
                public void showFullScreenAd(FullScreenAdHost host, Fragment fragment) {
                    events.add("ad");
                }
            };
        }

        @Override
        public ActivityStack getActivityStack() {
            // A fresh, empty stack on every call; nothing the base classes push onto it is kept
            // between calls.
            return new ActivityStack();
        }

        @Override
        public boolean hasPageUrl() {
            return false;
        }
    }

    /**
     * The page: a content view over which the EmptyView shows the other states.
     */
    public interface ListPage extends RefreshablePage {
        EmptyView getEmptyView();

        TextView getContentView();
    }

    /**
     * Loads when the page is ready; the result decides the state the page shows.
     */
    public static class ListPresenter extends Presenter<ListPage> {
        /**
         * The bundle onCreate received. The tests show it holds the intent extras for the activity
         * and the fragment arguments for the fragment.
         */
        Bundle created;
        boolean destroyed;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            created = savedInstanceState;
        }

        /**
         * The first state any page shows is loading, set as soon as the UI is bound.
         */
        @Override
        public void onUiReady(ListPage ui, BaseCoreActivity activity) {
            ui.getEmptyView().showLoading();
        }

        /**
         * Any non-empty list shows content, with the list's toString as the text, e.g. ["a", "b"]
         * gives "[a, b]". An empty list shows the empty state and leaves the text as it was.
         */
        void deliver(List<String> items) {
            if (items.isEmpty()) {
                getView().getEmptyView().showEmpty();
            } else {
                getView().getContentView().setText(items.toString());
                getView().getEmptyView().showContent();
            }
        }

        void fail() {
            getView().getEmptyView().showError();
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    /**
     * FrameLayout stacks later children on top, so the EmptyView is added after the content to
     * cover it. The background colour lets state() check when the EmptyView paints over the
     * content and when it lets it show through.
     */
    private static View buildPage(android.content.Context context, ListPageViews views) {
        FrameLayout root = new FrameLayout(context);
        views.content = new TextView(context);
        views.emptyView = new EmptyView(context);
        views.emptyView.setBackgroundColor(0xFFF5F5F5);   // as the app's list pages give it
        root.addView(views.content);
        root.addView(views.emptyView);
        return root;
    }

    /**
     * Filled by buildPage; each screen keeps its own holder, so its getters return the views of
     * its own page.
     */
    static class ListPageViews {
        TextView content;
        EmptyView emptyView;
    }

    /**
     * The activity is its own page view: getUi returns this, and the page is built in code in
     * onInitViews, not from a layout id.
     */
    public static class ListActivity extends BaseCoreMVPActivity<ListPresenter, ListPage> implements ListPage {
        final ListPageViews views = new ListPageViews();

        @Override
        protected ListPresenter createPresenter() {
            return new ListPresenter();
        }

        @Override
        protected ListPage getUi() {
            return this;
        }

        @Override
        public int onCreateContentView() {
            return 0;
        }

        @Override
        public void onInitViews() {
            setContentView(buildPage(this, views));
        }

        @Override
        public void onSetViewListeners() {
        }

        @Override
        public void showLoadingDialog() {
        }

        @Override
        public void dismissLoadingDialog() {
        }

        @Override
        public EmptyView getEmptyView() {
            return views.emptyView;
        }

        @Override
        public TextView getContentView() {
            return views.content;
        }
    }

    /**
     * The fragment is likewise its own page. Its views come from createContentView, and
     * getListView returns null because the page has no list.
     */
    public static class ListFragment extends BaseCoreMVPFragment<ListPresenter, ListPage> implements ListPage {
        final ListPageViews views = new ListPageViews();

        @Override
        protected ListPresenter createPresenter() {
            return new ListPresenter();
        }

        @Override
        protected ListPage getPageView() {
            return this;
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return buildPage(inflater.getContext(), views);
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
        public EmptyView getEmptyView() {
            return views.emptyView;
        }

        @Override
        public TextView getContentView() {
            return views.content;
        }

        @Override
        public ListView getListView() {
            return null;
        }

        /**
         * Reads the base class's savedArguments. After a second add of the same fragment, this
         * shows which arguments the page now holds.
         */
        String savedQuery() {
            return savedArguments.getString("query");
        }
    }

    /**
     * Fragments go into android.R.id.content, the activity's root content frame; every other hook
     * is left empty.
     */
    public static class HostActivity extends BaseCoreFragmentActivity {
        @Override
        protected int getFragmentContainerId() {
            return android.R.id.content;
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

        @Override
        public void showLoadingDialog() {
        }

        @Override
        public void dismissLoadingDialog() {
        }
    }

    @Before
    public void setUp() {
        // BaseCoreActivity resumes Fresco's pipeline on resume and pause.
        ImagePipelineFactory.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Which state view of the EmptyView shows: loading, empty, error, or none (content). The page's
     * colour of the EmptyView paints only under a state; with none the content shows through.
     */
    private static String state(EmptyView emptyView) {
        String state = shownState(emptyView);
        // The message names the state, so a failure reports which state had the wrong background.
        // A background is expected under every state except content.
        assertEquals(state + ": the page's colour", !"content".equals(state), emptyView.getBackground() != null);
        return state;
    }

    /**
     * The views are checked in a fixed order: loading, empty, error, abnormal. The first visible
     * one wins, so "content" means none of the four is visible. The loading view has no getter and
     * is found by its id.
     */
    private static String shownState(EmptyView emptyView) {
        if (emptyView.findViewById(com.calravo.core.R.id.empty_view_loading).getVisibility() == View.VISIBLE) {
            return "loading";
        }
        if (emptyView.getEmptyView().getVisibility() == View.VISIBLE) {
            return "empty";
        }
        if (emptyView.getErrorView().getVisibility() == View.VISIBLE) {
            return "error";
        }
        return emptyView.getAbnormalView().getVisibility() == View.VISIBLE ? "abnormal" : "content";
    }

    @Test
    public void activityScreenGoesThroughItsStatesAndUnbindsOnDestroy() {
        // The "template" extra travels through the intent. It should reach both the presenter's
        // onCreate bundle and handleIntent's event.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("template", "BRAND");
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class, intent).setup();
        ListActivity activity = controller.get();
        ListPresenter presenter = activity.getPresenter();
        HostApp app = (HostApp) RuntimeEnvironment.getApplication();

        // After setup, the presenter holds the intent extras and the activity, the application's
        // current activity is this screen, and the page shows loading.
        assertEquals("BRAND", presenter.created.getString("template"));
        assertSame(activity, presenter.getActivity());
        assertSame(activity, app.current);
        assertEquals("loading", state(activity.getEmptyView()));

        // Trace: deliver ["a","b"] gives content with "[a, b]", deliver [] gives empty, and fail
        // gives error. The colour check inside state() runs at each step.
        presenter.deliver(Arrays.asList("a", "b"));
        assertEquals("content", state(activity.getEmptyView()));
        assertEquals("[a, b]", activity.getContentView().getText().toString());
        presenter.deliver(Collections.<String>emptyList());
        assertEquals("empty", state(activity.getEmptyView()));
        presenter.fail();
        assertEquals("error", state(activity.getEmptyView()));

        activity.onBackPressed();
        controller.pause().stop().destroy();
        // The exact list shows handleIntent on create, start, back and stop, each once and in that
        // order, with no ad or new-intent call. The presenter is destroyed and lets go of both
        // view and activity.
        assertEquals(Arrays.asList("intent:BRAND", "started", "back", "stopped"), app.events);
        assertTrue(presenter.destroyed);
        assertNull(presenter.getView());
        assertNull(presenter.getActivity());
    }

    @Test
    public void fragmentScreenEnteredThroughItsHostGoesThroughItsStates() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("query", "shoes");
        // The fragment is added with its arguments. executePendingTransactions runs the commit
        // now, so the fragment can be found by its class-string tag on the next line.
        host.replaceFragment(ListFragment.class, args);
        host.getSupportFragmentManager().executePendingTransactions();

        ListFragment fragment = (ListFragment) host.getSupportFragmentManager()
                .findFragmentByTag(ListFragment.class.toString());
        ListPresenter presenter = fragment.getPresenter();
        // Here the presenter's onCreate bundle is the fragment's arguments. The presenter holds
        // the fragment, and getActivity returns the host.
        assertEquals("shoes", presenter.created.getString("query"));
        assertSame(fragment, presenter.getFragment());
        assertSame(host, presenter.getActivity());
        assertEquals("loading", state(fragment.getEmptyView()));

        // The fragment goes content, then error, then empty, an order different from the activity
        // test's, so any state can follow any other.
        presenter.deliver(Collections.singletonList("x"));
        assertEquals("content", state(fragment.getEmptyView()));
        presenter.fail();
        assertEquals("error", state(fragment.getEmptyView()));
        presenter.deliver(Collections.<String>emptyList());
        assertEquals("empty", state(fragment.getEmptyView()));

        // commitNow removes the fragment at once. Removing it is enough to destroy its presenter
        // and clear its view.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(presenter.destroyed);
        assertNull(presenter.getView());
    }

    @Test
    public void addingAnAddedFragmentAgainReusesItWithTheNewArguments() {
        // The same class is added twice under its class-string tag with different "query" values.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle first = new Bundle();
        first.putString("query", "first");
        host.addFragment(ListFragment.class, first);
        host.getSupportFragmentManager().executePendingTransactions();
        ListFragment fragment = (ListFragment) host.getSupportFragmentManager()
                .findFragmentByTag(ListFragment.class.toString());

        Bundle second = new Bundle();
        second.putString("query", "second");
        host.addFragment(ListFragment.class, second);
        host.getSupportFragmentManager().executePendingTransactions();

        // One fragment instance is reused; the second add creates no new fragment.
        assertSame(fragment, host.getSupportFragmentManager().findFragmentByTag(ListFragment.class.toString()));
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        // The presenter was created once, from the first arguments; the page now holds the second.
        assertEquals("first", fragment.getPresenter().created.getString("query"));
        // Unlike the presenter's first bundle, the page's savedArguments were replaced by the
        // second add's arguments.
        assertEquals("second", fragment.savedQuery());
    }
}
