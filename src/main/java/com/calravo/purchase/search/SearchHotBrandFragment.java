/*
 * Shows every brand from a brand response as one sectioned list, with a letter side bar for
 * jumping between sections. SearchBrandPresenter is created once, and onViewCreated asks it to
 * request brands; its callback calls showBrands. showBrands flattens hot brands and navigation
 * groups into two parallel lists, section items for display and banners for click handling, then
 * reorders both with one shared permutation. Clicks use the list position to pick the banner, so
 * allBanners and sectionItems must stay index-aligned.
 */
package com.calravo.purchase.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Navigation;
import com.calravo.purchase.app.model.SearchBrandResponse;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.search.adapter.SortAdapter;
import com.calravo.purchase.search.suggest.ItemStore;
import com.calravo.purchase.search.suggest.SuggestComparator;
import com.calravo.purchase.search.view.SideBar;
import com.calravo.purchase.search.view.SortItem;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchHotBrandFragment extends BaseCoreMVPFragment implements BrandSearchView {
    private SearchBrandPresenter brandPresenter;
    protected ViewFinder viewFinder;
    protected View contentView = null;
    protected SideBar sideBar;
    protected ListView listView;
    protected CustomTextView dialogTextView;
    private EmptyView emptyView;

    protected ItemStore itemStore;
    protected SortAdapter brandAdapter;
    /**
     * Rows shown by brandAdapter in sorted order; entry k describes allBanners entry k.
     */
    protected List<SortItem> sectionItems;
    /**
     * Refilled unsorted by collectBanners, then replaced by the sorted copy in showBrands.
     */
    private List<Banner> allBanners = new ArrayList<Banner>();
    private SuggestComparator itemComparator;
    /**
     * Hot brands of the latest response, used by the click listener to tell hot-brand clicks
     * apart.
     */
    private List<Banner> hotBrands;

    @Override
    protected RefreshablePage getPageView() {
        return getBrandView();
    }

    @Override
    protected Presenter createPresenter() {
        return getBrandPresenter();
    }

    /**
     * Lazily created, so createPresenter and this field refer to one instance.
     */
    protected SearchBrandPresenter getBrandPresenter() {
        if (brandPresenter == null) {
            brandPresenter = new SearchBrandPresenter();
        }
        return brandPresenter;
    }

    protected BrandSearchView getBrandView() {
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view wiring happen only once; later calls reuse contentView and only
        // re-register the view with the presenter.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_search_hot_brand, container, false);
            viewFinder = new ViewFinder(contentView);
            initViews();
            setListeners();
            bindEmptyView();
        }
        // brandPresenter is only assigned in getBrandPresenter, so that method must have run
        // before this line.
        brandPresenter.setView(this);
        return contentView;
    }

    private void bindEmptyView() {
        SearchBrandPresenter p = (SearchBrandPresenter) getPresenter();
        // The presenter's callback shows its empty and error states on this EmptyView.
        p.setEmptyView(emptyView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        SearchBrandPresenter p = (SearchBrandPresenter) getPresenter();
        // Starts a fetch each time the view is created; results arrive in showBrands.
        p.requestBrands();
    }

    private void initViews() {
        sideBar = (SideBar) this.viewFinder.findView(R.id.sidebar);
        listView = (ListView) this.viewFinder.findView(R.id.listview);
        emptyView = (EmptyView) this.viewFinder.findView(R.id.emptyView);
        dialogTextView = (CustomTextView) this.viewFinder.findView(R.id.textview_dialog);
        // The side bar displays the touched letter in this text view.
        sideBar.setTextView(dialogTextView);
        itemStore = ItemStore.getInstance();
        itemComparator = new SuggestComparator();
    }

    private void setListeners() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The star entry selects the first row.
                if (letter.equals("★")) {
                    listView.setSelection(0);
                } else {
                    // Looks up the first row of the section for the letter's first char; -1 means
                    // no adapter yet or no such section, and then the selection stays put.
                    int position = brandAdapter == null ? -1 : brandAdapter.getPositionForSection(letter.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UmengStat.onEvent("search_brand_all");
                // Position i indexes allBanners, which is kept in the same order as the sorted
                // section items.
                if (allBanners != null) {
                    TemplateUtils.startTemplate(allBanners, i);
                }
                // A hot-brand event is also recorded when the position falls within the first
                // hotBrands.size() rows.
                if (hotBrands != null && i < hotBrands.size()) {
                    UmengStat.onEvent("search_brand_hot");
                }
            }
        });
    }

    private void setAdapter() {
        listView.setAdapter(brandAdapter);
    }

    @Override
    public void showBrands(SearchBrandResponse.Data brands) {
        // Stored for the click listener's hot-brand check.
        hotBrands = brands.getHotbrandList();
        List<Navigation> brandList = brands.getNavigationList();
        // When both lists are empty, the empty view is shown and the previous adapter stays in
        // place.
        if (CommonUtils.isListEmpty(hotBrands) && CommonUtils.isListEmpty(brandList)) {
            emptyView.showEmpty();
        } else {
            // collectBanners and buildSectionItems walk the lists in the same order and skip the
            // same null groups, so items.get(k) describes allBanners.get(k).
            collectBanners(hotBrands, brandList);
            final List<SortItem> items = buildSectionItems(hotBrands, brandList);
            // Sorting indices instead of items lets both lists be reordered by one permutation.
            List<Integer> order = new ArrayList<Integer>();
            for (int i = 0; i < items.size(); i++) {
                order.add(i);
            }
            // Example: items [Nike under N, Adidas under A] give order [1, 0] if the comparator
            // puts A before N, so both lists become Adidas, Nike.
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return itemComparator.compare(items.get(a), items.get(b));
                }
            });
            sectionItems = new ArrayList<SortItem>();
            List<Banner> sortedBanners = new ArrayList<Banner>();
            for (Integer index : order) {
                sectionItems.add(items.get(index));
                sortedBanners.add(allBanners.get(index));
            }
            // Replaces the list so that click positions map to the sorted rows.
            allBanners = sortedBanners;
            // A new adapter is built for every response.
            brandAdapter = new SortAdapter(getActivity(), sectionItems);
            setAdapter();
        }
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onInitViews() {
    }

    @Override
    public void onSetViewListeners() {
    }

    /**
     * Appends hot brands, then each navigation's groups, to allBanners, replacing what it held
     * before. Null lists and null groups are skipped.
     */
    private void collectBanners(List<Banner> hotBrands, List<Navigation> brands) {
        // Clearing first keeps indices aligned with a fresh buildSectionItems result.
        allBanners.clear();
        if (hotBrands != null) {
            for (int i = 0; i < hotBrands.size(); i++) {
                allBanners.add(hotBrands.get(i));
            }
        }
        if (brands != null) {
            for (int i = 0; i < brands.size(); i++) {
                ArrayList<Banner> banners = brands.get(i).getGroups();
                if (banners != null) {
                    for (int j = 0; j < banners.size(); j++) {
                        allBanners.add(banners.get(j));
                    }
                }
            }
        }
    }

    /**
     * Builds one SortItem per banner, in the order collectBanners uses, with the section key as
     * sort key.
     */
    private List<SortItem> buildSectionItems(List<Banner> hotbrand, List<Navigation> brandList) {
        List<SortItem> strings = new ArrayList<SortItem>();
        if (!CommonUtils.isListEmpty(hotbrand)) {
            for (int i = 0; i < hotbrand.size(); i++) {
                String title = hotbrand.get(i).getTitle();
                SortItem item = new SortItem();
                item.setName(title);
                // Every hot brand shares the "*" key.
                item.setSortKey("*");
                strings.add(item);
            }

        }

        if (!CommonUtils.isListEmpty(brandList)) {
            for (int i = 0; i < brandList.size(); i++) {
                Navigation navigation = brandList.get(i);
                String index = navigation.getIndex();
                ArrayList<Banner> brandItems = navigation.getGroups();
                // A null group list adds nothing, matching collectBanners.
                for (int j = 0; brandItems != null && j < brandItems.size(); j++) {
                    Banner banner = brandItems.get(j);
                    SortItem item = new SortItem();
                    item.setName(banner.getTitle());
                    // Only a single uppercase letter A to Z keeps its index as key, so "B" stays
                    // "B", while "0-9" or a lowercase "b" falls into "#".
                    if (index.matches("[A-Z]")) {
                        item.setSortKey(index.toUpperCase());
                    } else {
                        item.setSortKey("#");
                    }
                    strings.add(item);
                }
            }
        }
        return strings;
    }
}
