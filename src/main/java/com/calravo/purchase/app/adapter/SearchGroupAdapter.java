/*
 * Shows search groups as rows, each with a title, an icon and a wrapping layout of text chips. The
 * group type comes from the group name: hot search shows banner titles as chips, history search
 * shows its keywords plus a delete button, and any other name shows no chips. Chip clicks post a
 * TabSearchEvent or SearchEvent on the default EventBus, or open a banner template, and record
 * usage stats. The delete button asks the presenter to remove the history group. Banners are taken
 * once in the constructor.
 */
package com.calravo.purchase.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.search.SearchEvent;
import com.calravo.purchase.search.SearchGroup;
import com.calravo.purchase.search.SearchKeywordPresenter;
import com.calravo.purchase.search.TabSearchEvent;
import com.calravo.purchase.search.suggest.SearchStateHelper;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.purchase.view.AutoNewLineLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * [搜索分组Adapter，展示关键字以及关键字组]
 */
public class SearchGroupAdapter extends BaseAdapter {
    /**
     * The group list is kept by reference, so getCount and getItem read the caller's list
     * directly.
     */
    private Context context = null;
    private ArrayList<SearchGroup> groups = null;
    private SearchKeywordPresenter listener = null;
    private boolean expanded = false;
    /**
     * Reassigned on every getView call; the click listeners below capture groupType and position,
     * not this holder.
     */
    private SearchGroupViewHolder viewHolder;
    /**
     * Captured once in the constructor and used both to build banner chips and to resolve banner
     * clicks by chip index. It stays null when the group list is empty.
     */
    private List<Banner> bannerList;

    /**
     * 初始化构造
     * 
     * @param context
     * @param groups
     * @param listener
     */
    public SearchGroupAdapter(Context context, ArrayList<SearchGroup> groups,
            SearchKeywordPresenter listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;

        // With two or more groups, the banners come from index 1, otherwise from index 0. For
        // example, three groups use groups.get(1) and one group uses groups.get(0).
        if (!CommonUtils.isListEmpty(this.groups)) {
            if (this.groups.size() >= 2) {
                bannerList = this.groups.get(1).getBannerList();
            } else {
                bannerList = this.groups.get(0).getBannerList();
            }
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null root means the layout's root params are not applied from XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_searchview, null);
            viewHolder = new SearchGroupViewHolder();
            viewHolder.flowLayout = (AutoNewLineLayout)convertView.findViewById(R.id.autolineview);
            viewHolder.groupNameText = (CustomTextView)convertView.findViewById(R.id.searchKeywordGroupText);
            viewHolder.deleteButton = (ImageView)convertView.findViewById(R.id.search_delete);
            viewHolder.footerLine = convertView.findViewById(R.id.footer_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchGroupViewHolder)convertView.getTag();
        }
        // Final so the click listener below reacts to the same type the row was built with. Type 1
        // builds banner chips and hides the footer line; type 2 builds keyword chips and shows it.
        final int groupType = getGroupType(position);
        List<View> viewList = null;
        if (groupType == 1) {
            // 展示数据
            viewList = buildBannerViews();
            viewHolder.footerLine.setVisibility(View.GONE);
            WidgetUtils.setGone(viewHolder.deleteButton, true);
        } else if (groupType == 2) {
            viewList = buildKeywordViews(position);
            viewHolder.footerLine.setVisibility(View.VISIBLE);
            WidgetUtils.setGone(viewHolder.deleteButton, false);
        } else {
            // This branch does not touch the delete button, so a recycled row keeps its previous
            // state for it.
            viewList = new ArrayList<View>();
            viewHolder.footerLine.setVisibility(View.GONE);
        }
        // 展示"热门搜索"以及"历史搜索"等分组信息
        SearchGroup searchGroup = groups.get(position);
        CustomTextView groupNameText = viewHolder.groupNameText;
        groupNameText.setText(searchGroup.getGroupName());
        groupNameText.setCompoundDrawablesWithIntrinsicBounds(
                getGroupIcon(searchGroup.getGroupName()), null, null, null);
        // 展示"热门搜索"以及"历史搜索"等关键字组
        if (!CommonUtils.isListEmpty(viewList)) {
            viewHolder.flowLayout.setChildViews(viewList);
        }
        // The listener is replaced on every bind. The index it receives is the chip's position,
        // which matches the list index because both builders add one chip per banner or keyword in
        // list order.
        viewHolder.flowLayout.setOnItemClickListener(new AutoNewLineLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View parentView, View childView, int index) {
                if (groupType == 1) {
                    // Banner列表点击事件
                    Banner banner = bannerList.get(index);
                    String title = banner.getTitle();
                    String template = banner.getTemplate();
                    String query = banner.getQuery();
                    // && binds tighter than ||, so this reads: template and query both empty, or
                    // template equal to NULL_TEMPLATE_JUMP_NOWHERE. In those cases the banner
                    // title itself becomes the search text.
                    if (TextUtils.isEmpty(template) && TextUtils.isEmpty(query)
                            || "NULL_TEMPLATE_JUMP_NOWHERE".equals(template)) {
                        TabSearchEvent tabSearchEvent = new TabSearchEvent();
                        tabSearchEvent.setSearchString(title);
                        EventBus.getDefault().post(tabSearchEvent);
                        // 上报搜索页面banner点击
                        CalravoStat.uploadSessionEvent(banner.getStatUrl(), "");
                    } else if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(query)
                            && template.equalsIgnoreCase("SEARCH")) {
                        TabSearchEvent tabSearchEvent = new TabSearchEvent();
                        tabSearchEvent.setSearchString(SearchStateHelper.decodeQuery(query));
                        EventBus.getDefault().post(tabSearchEvent);
                        // 上报搜索页面banner点击
                        CalravoStat.uploadSessionEvent(banner.getStatUrl(), "");
                    } else {
                        // Any other banner opens its template; this branch uploads no session
                        // event, only the shared Umeng event below.
                        TemplateUtils.startTemplate(banner);
                    }
                    String message = "search_hot";
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), message);
                } else if (groupType == 2) {
                    // 历史搜索点击事件
                    if (groups != null && position < groups.size()) {
                        SearchGroup searchGroup = groups.get(position);
                        String keywordString = searchGroup.getKeywordList().get(index);
                        // 选中历史搜索关键字
                        SearchEvent searchEvent = new SearchEvent();
                        searchEvent.setSearchString(keywordString);
                        // Marks the search as coming from history, unlike the TabSearchEvent used
                        // for banners.
                        searchEvent.setHistory(true);
                        EventBus.getDefault().post(searchEvent);
                    }
                    String message = "search_record";
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), message);
                }
            }

        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter does not change groups itself; removing the history group is left to
                // the presenter.
                if (listener != null) {
                    listener.removeHistoryGroup();
                }
            }
        });
        return convertView;
    }

    /**
     * 创建banner列表
     * 
     * @return
     */
    private List<View> buildBannerViews() {
        // The local list shadows the field. It stays null, not empty, when there are no banners.
        List<View> bannerList = null;
        if (CommonUtils.isListEmpty(this.bannerList)) {
        } else {
            bannerList = new ArrayList<View>();
            for (Banner banner : this.bannerList) {
                CustomTextView itemView = (CustomTextView)View.inflate(context,
                        R.layout.item_adapterview, null);
                itemView.setText(banner.getTitle());
                // Opaque grey in ARGB form, applied to every chip.
                itemView.setTextColor(0xff666666);
                bannerList.add(itemView);
            }
        }
        return bannerList;
    }

    /**
     * 创建关键字列表
     * 
     * @param position
     * @return
     */
    private List<View> buildKeywordViews(int position) {
        // Returns null when there are no groups; otherwise one chip per keyword at the given
        // position.
        List<View> viewList = null;
        if (CommonUtils.isListEmpty(groups)) {
        } else {
            viewList = new ArrayList<View>();
            SearchGroup searchGroup = groups.get(position);
            for (int index = 0; index < searchGroup.getKeywordList().size(); index++) {
                CustomTextView itemView = (CustomTextView)View.inflate(context,
                        R.layout.item_adapterview, null);
                // A null keyword still gets a chip with the layout's default text, so chip indexes
                // keep matching keyword indexes for the history click handler.
                if (searchGroup != null && searchGroup.getKeywordList() != null
                        && searchGroup.getKeywordList().get(index) != null) {
                    itemView.setText(searchGroup.getKeywordList().get(index));
                }
                itemView.setTextColor(0xff666666);
                viewList.add(itemView);
            }
        }
        return viewList;
    }

    /**
     * 获取分组的Icon
     * 
     * @param groupName 分组名称
     * @return 分组对应的Icon
     */
    private Drawable getGroupIcon(String groupName) {
        // Every group that is not hot search, including history and unmatched names, gets the
        // history icon.
        Drawable groupIcon;
        if (isHotSearch(groupName)) {
            groupIcon = context.getResources().getDrawable(R.drawable.search_fragment_hot_search_new);
        } else {
            groupIcon = context.getResources().getDrawable(
                    R.drawable.search_fragment_history_search_new);
        }
        return groupIcon;
    }

    /**
     * 获取热门搜索+历史搜索标签
     * 
     * @param position
     * @return
     */
    public int getGroupType(int position) {
        // Returns 0 for a null group or an unmatched name, 1 for hot search and 2 for history
        // search. The names must match the labels exactly.
        int type = 0;
        SearchGroup searchGroup = groups.get(position);
        if (searchGroup == null) {
            type = 0;
        } else {
            String groupName = searchGroup.getGroupName();
            if (isHotSearch(groupName)) {
                type = 1;
            } else if (isHistorySearch(groupName)) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * 判断是否是热门搜索
     * 
     * @param groupName
     * @return
     */
    private boolean isHotSearch(String groupName) {
        // groupName must be non-null, since equals is called on it.
        return groupName.equals("热门搜索");
    }

    /**
     * 判断是否是历史搜索
     * 
     * @param groupName
     * @return
     */
    private boolean isHistorySearch(String groupName) {
        return groupName.equals("历史搜索");
    }

    /**
     * [分组ViewHolder]
     */
    private class SearchGroupViewHolder {
        private CustomTextView groupNameText;
        private ImageView deleteButton;
        private AutoNewLineLayout flowLayout;
        private View footerLine;
    }
}
