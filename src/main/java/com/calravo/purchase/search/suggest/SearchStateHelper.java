/*
 * Static helpers reset the filter and tag selection state of the search and keyword detail
 * screens, and decode the search term from a JSON query. The tagViews list is static and shared by
 * every caller, so the tag views registered in it are cleared whichever screen resets.
 */
package com.calravo.purchase.search.suggest;

import android.text.TextUtils;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.categorynew.KeywordDetailActivity;
import com.calravo.purchase.event.ChangeColorEvent;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.view.TagSearchView;

import org.greenrobot.eventbus.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchStateHelper {

    public static List<TagSearchView> tagViews = new ArrayList<TagSearchView>();

    public static void resetSearchIfEmpty(SearchActivity aty) {
        // Filters are only cleared, and a colour event is only posted, when some filters are
        // selected; an empty selection posts nothing.
        if (!CollectionUtils.isEmpty(aty.getSelectedFilters())) {
            aty.setSelectedFilters(null);
            EventBus.getDefault().post(ChangeColorEvent.SEARCH_CHANGE_COLOR_EVENT_NONE);
        }
    }

    public static void resetKeywordIfEmpty(KeywordDetailActivity aty) {
        if (!CollectionUtils.isEmpty(aty.getSelectedFilters())) {
            aty.setSelectedFilters(null);
            EventBus.getDefault().post(ChangeColorEvent.CATEGORY_CHANGE_COLOR_EVENT_NONE);
        }
    }

    public static void clearSearchState(SearchActivity aty) {
        aty.getCheckedTags().clear();
        aty.setTagPosition(-1);
        aty.setLastPosition("");
    }

    public static void clearKeywordState(KeywordDetailActivity aty) {
        aty.getCheckedTags().clear();
        aty.setTagPosition(-1);
        aty.setLastTagPosition("");
    }

    public static void resetSearchAll(SearchActivity aty) {
        // Resets run in this order: filters first, then the activity's tag state, then every
        // registered tag view.
        resetSearchIfEmpty(aty);
        clearSearchState(aty);
        resetTagViews();
    }

    public static void resetKeywordAll(KeywordDetailActivity aty) {
        resetKeywordIfEmpty(aty);
        clearKeywordState(aty);
        resetTagViews();
    }

    public static void resetTagViews() {
        if (!CollectionUtils.isEmpty(tagViews)) {
            for (TagSearchView tagView : tagViews) {
                tagView.clearSelection();
            }
        }
    }

    /**
     * Parses the query as a JSON object, reads its q field and URL-decodes it as UTF-8, so
     * {"q":"red%20dress"} yields "red dress". An empty or null input returns an empty string. An
     * empty q returns null, and so does a parse or decode that throws, after its message is
     * logged.
     */
    public static String decodeQuery(String query) {
        String value = null;
        if (TextUtils.isEmpty(query)) {
            return "";
        }

        try {
            JSONObject queryJO = new JSONObject(query);
            if (queryJO != null && !TextUtils.isEmpty(queryJO.getString("q"))) {
                value = URLDecoder.decode(queryJO.getString("q"), "UTF-8");
            }
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
        return value;
    }
}
