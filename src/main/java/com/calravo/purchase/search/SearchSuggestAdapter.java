/*
 * Backs a list of search suggestions in which each row shows a hot word rendered from HTML plus up
 * to three style tag buttons. The rows come from the keyword list of the hot keyword response
 * given to the constructor. getView recycles rows through a ViewHolder stored in the view tag.
 * Tapping a tag combines the row's hot word with the tag text, posts it with the tag's query as a
 * SearchEvent on the default EventBus, and uploads the tag's stat URL as a session event.
 */
package com.calravo.purchase.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.SearchHotKeywordResponse;
import com.calravo.purchase.app.model.SearchStyleTag;
import com.calravo.purchase.app.model.SearchSuggest;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestAdapter extends BaseAdapter{
    private Context context = null;
    private ArrayList<SearchSuggest> suggestions = null;
    private SearchHotKeywordResponse.Data data;

    public SearchSuggestAdapter(Context context, SearchHotKeywordResponse.Data data){
        this.context = context;
        this.data = data;
        // Null response data or an empty keyword list becomes a new empty list, so later size and
        // get calls work on a non-null list and getCount returns 0.
        if(data == null || CollectionUtils.isEmpty(data.getKeywordList())) {
            suggestions = new ArrayList<SearchSuggest>(); 
        } else {
            // The list returned by getKeywordList is stored as it is, with no copy made here.
            suggestions = data.getKeywordList();
        }
    }

    @Override
    public int getCount() {
        return (suggestions != null) ? suggestions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ((suggestions != null) ? suggestions.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id only matches the same suggestion while the
        // list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh view is inflated and has its five child views looked up; a recycled view
        // brings its ViewHolder back through getTag and skips the lookups.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_search_suggest, parent, false);
            ViewFinder finder = new ViewFinder(view);
            holder= new ViewHolder();
            
            holder.container = (LinearLayout)finder.findView(R.id.container);
            holder.suggestText = (CustomTextView)finder.findView(R.id.searchSuggestText);
            holder.firstTag = (CustomButton)finder.findView(R.id.tag1);
            holder.secondTag = (CustomButton)finder.findView(R.id.tag2);
            holder.thirdTag = (CustomButton)finder.findView(R.id.tag3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag(); 
        }
        
        // The last row gets the background without a divider line and every other row gets the
        // middle one: with three suggestions, position 2 gets setting_no_line and positions 0 and
        // 1 get setting_middle.
        if(position == suggestions.size() - 1) {
            holder.container.setBackgroundResource(R.drawable.setting_no_line);
        } else {
            holder.container.setBackgroundResource(R.drawable.setting_middle);
        }
        
        SearchSuggest suggest = suggestions.get(position);
        if(suggest != null) {
            String text = suggest.getHotWord();
            // A null hot word leaves the text view unchanged.
            if(text != null) { 
                holder.suggestText.setText(Html.fromHtml(text));
            }
            List<SearchStyleTag> tags = suggest.getStyleTagList();
            if(!CollectionUtils.isEmpty(tags)) {
                // The raw hot word, not the HTML-rendered text, is passed on as the prefix for the
                // tag search strings.
                bindTags(tags, holder, text);
            } else {
                // Without tags all three buttons are hidden, which also removes tags left over
                // from a recycled row.
                WidgetUtils.setGone(holder.firstTag, true);
                WidgetUtils.setGone(holder.secondTag, true);
                WidgetUtils.setGone(holder.thirdTag, true);
            }
        }
        return view;
    }
    
    /**
     * Shows and wires the tag buttons according to list size: three or more tags fill all three
     * buttons and ignore the rest, two hide the third button, and one hides the second and third.
     * A size of zero never arrives because getView checks for an empty list first. Each search
     * string is the prefix, a space and the tag text, so hot word "dress" with tag "red" searches
     * "dress red"; an empty prefix searches the tag text alone.
     */
    private void bindTags(List<SearchStyleTag> tags, ViewHolder holder, String prefix) {
        switch(tags.size()) {
        default:
            SearchStyleTag tag1 = tags.get(0);
            SearchStyleTag tag2 = tags.get(1);
            SearchStyleTag tag3 = tags.get(2);
            // A tag with empty text leaves its button's visibility, label and listener as they
            // were.
            if(!StringUtils.isEmpty(tag1.getTag())) {
                WidgetUtils.setGone(holder.firstTag, false);
                holder.firstTag.setText(tag1.getTag());
                holder.firstTag.setOnClickListener(new TagClickListener(StringUtils.isEmpty(prefix) ? tag1.getTag() : prefix.concat(" ").concat(tag1.getTag()), tag1.getQuery(),tag1.getStatUrl()));
            }
            if(!StringUtils.isEmpty(tag2.getTag())) {
                WidgetUtils.setGone(holder.secondTag, false);
                holder.secondTag.setText(tag2.getTag());
                holder.secondTag.setOnClickListener(new TagClickListener(StringUtils.isEmpty(prefix) ? tag2.getTag() :  prefix.concat(" ").concat(tag2.getTag()), tag2.getQuery(), tag2.getStatUrl()));
            }
            if(!StringUtils.isEmpty(tag3.getTag())) {
                WidgetUtils.setGone(holder.thirdTag, false);
                holder.thirdTag.setText(tag3.getTag());
                holder.thirdTag.setOnClickListener(new TagClickListener(StringUtils.isEmpty(prefix) ? tag3.getTag() : prefix.concat(" ").concat(tag3.getTag()), tag3.getQuery(),tag3.getStatUrl()));
            }
            break;
        case 2:
            WidgetUtils.setGone(holder.thirdTag, true);
            tag1 = tags.get(0);
            tag2 = tags.get(1);
            if(!StringUtils.isEmpty(tag1.getTag())) {
                WidgetUtils.setGone(holder.firstTag, false);
                holder.firstTag.setText(tag1.getTag());
                holder.firstTag.setOnClickListener(new TagClickListener(StringUtils.isEmpty(prefix) ? tag1.getTag() : prefix.concat(" ").concat(tag1.getTag()), tag1.getQuery(),tag1.getStatUrl()));
            }
            if(!StringUtils.isEmpty(tag2.getTag())) {
                WidgetUtils.setGone(holder.secondTag, false);
                holder.secondTag.setText(tag2.getTag());
                holder.secondTag.setOnClickListener(new TagClickListener(StringUtils.isEmpty(prefix) ? tag2.getTag() : prefix.concat(" ").concat(tag2.getTag()), tag2.getQuery(),tag2.getStatUrl()));
            }
            break;
        case 1:
            WidgetUtils.setGone(holder.secondTag, true);
            WidgetUtils.setGone(holder.thirdTag, true);
            tag1 = tags.get(0);
            if(!StringUtils.isEmpty(tag1.getTag())) {
                WidgetUtils.setGone(holder.firstTag, false);
                holder.firstTag.setText(tag1.getTag());
                holder.firstTag.setOnClickListener(new TagClickListener(StringUtils.isEmpty(prefix) ? tag1.getTag() : prefix.concat(" ").concat(tag1.getTag()), tag1.getQuery(), tag1.getStatUrl()));
            }
            break;
        }
    }
    
    private class ViewHolder {
        LinearLayout container;
        CustomTextView suggestText;
        CustomButton firstTag;
        CustomButton secondTag;
        CustomButton thirdTag;
    }
    
    /**
     * Holds one tag's search string, query and stat URL as captured at bind time; rebinding a
     * recycled row sets a new listener instead of changing this one.
     */
    class TagClickListener implements View.OnClickListener {
        String searchString = "";
        String query = "";
        String statUrl = "";
        
        public TagClickListener(String searchString, String query, String statUrl) {
            this.searchString = searchString;
            this.query = query;
            this.statUrl = statUrl;
        }

        @Override
        public void onClick(View v) {
            SearchEvent searchEvent = new SearchEvent();
            // The search string is normalized before posting, while the query is sent as given.
            searchEvent.setSearchString(CommonUtils.normalizeKeyword(searchString));
            searchEvent.setQuery(query);
            EventBus.getDefault().post(searchEvent);
            CalravoStat.uploadSessionEvent(this.statUrl, "");
        }
        
    }
    
}
