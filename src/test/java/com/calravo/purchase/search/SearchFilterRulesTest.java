/*
 * Checks UrlBuilder.buildFilterUrl as a pure function. Each test builds the filter models by hand,
 * gets back a URL, and pulls single parameters out of it with param(). The filterList value is
 * parsed as a JSON array to check the order and contents of its entries. For the sign check, the
 * signature is computed again with UrlBuilder.sign over the client, query and timestamp that the
 * URL itself carries.
 */
package com.calravo.purchase.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterTag;
import com.calravo.purchase.app.model.FilterValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The search filters: a result request sends the checked tags, then the filters that have values; one with none is sent as no filterList at all. */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterRulesTest {

    /**
     * The search query passed as the first argument; the second test expects it back unchanged in
     * the query parameter.
     */
    private static final String QUERY = "{\"module\":\"search\",\"function\":\"keyword\",\"keyword\":\"shirt\"}";

    @Test
    public void tagsComeFirstAndFiltersWithoutValuesAreDropped() throws Exception {
        FilterTag tag = new FilterTag();
        // The tag's field "style" must come out as the first entry's key, and its title "linen" as
        // that entry's first value.
        tag.setFiled("style");
        tag.setTitle("linen");
        Filter empty = new Filter();
        empty.setKey("brand");
        // A filter whose value list is empty; it must not appear in filterList.
        empty.setValues(new ArrayList<FilterValue>());

        String url = UrlBuilder.buildFilterUrl(QUERY, "", 1, "", Collections.singletonList(tag),
                Arrays.asList(filter("price", "0-100"), empty), null, null);

        JSONArray sent = JSON.parseArray(param(url, "filterList"));
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) {
            keys.add(sent.getJSONObject(i).getString("key"));
        }
        // Tags come first, then the price filter; brand is absent because it has no values.
        assertEquals(Arrays.asList("style", "price"), keys);
        assertEquals("linen", sent.getJSONObject(0).getJSONArray("values").getJSONObject(0).getString("value"));
    }

    @Test
    public void onlyEmptyFiltersSendNoFilterList() throws Exception {
        Filter empty = new Filter();
        empty.setKey("brand");
        // Here the filter's values were never set and the tag list is null, so the URL must carry
        // no filterList parameter at all.
        String url = UrlBuilder.buildFilterUrl(QUERY, "", 1, "", null, Collections.singletonList(empty), null, null);

        assertFalse(url.contains("filterList="));
        assertEquals(QUERY, param(url, "query"));
    }

    @Test
    public void aSortTabsRequestIsSignedOverTheQueryItSends() throws Exception {
        Map<String, String> sortTab = new HashMap<>();
        sortTab.put("query", QUERY);
        sortTab.put("sort", "price_asc");
        // A sort-tab map with its own query and sort key, with "filter" as the last argument.
        String url = UrlBuilder.buildFilterUrl(QUERY, "", 1, "", null, null, sortTab, "filter");

        // The sign must match one computed from the three parameters as sent, so whichever query
        // the builder sends is the one that is signed.
        assertEquals(UrlBuilder.sign(param(url, "client"), param(url, "query"), param(url, "timestamp")), param(url, "sign"));
    }

    private static Filter filter(String key, String value) {
        FilterValue filterValue = new FilterValue();
        filterValue.setValue(value);
        filterValue.setLabel(value);
        Filter filter = new Filter();
        filter.setKey(key);
        filter.setType("single");
        filter.setValues(Collections.singletonList(filterValue));
        return filter;
    }

    /**
     * Splits on '&' only, so the name must begin a pair. It returns the decoded value of the first
     * match, or null when no pair matches, as for filterList in the second test.
     */
    private static String param(String url, String name) throws Exception {
        for (String pair : url.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }
}
