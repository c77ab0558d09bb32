/*
 * Page base that carries a template name, its query and extra parameters, falling back to subclass
 * defaults. getTemplate and getQuery replace an empty value with getDefaultTemplate or
 * getDefaultQuery and keep it in the field. onCreate restores all three from saved state, parsing
 * the extra parameters as a JSON map, then calls both getters so the fields are filled before use.
 */
package com.calravo.purchase.app.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.string.StringUtils;

import java.util.Map;

/**
 * 带EmptyView和标签的页面基类
 * 
 */
public abstract class TemplatePage<U extends RefreshablePage, T> extends FooterLoadingPage<U, T> {

    /**
     * 页面对应标签
     */
    protected String template;

    /**
     * 标签相关参数
     */
    protected String query;

    /**
     * 标签额外参数
     */
    protected Map<String, String> extraParams;

    protected String extraParamsString;

    private String adKey = null;

    public abstract String getDefaultTemplate();

    public abstract String getDefaultQuery();

    public String getTemplate() {
        // Empty includes null, so a missing restored key also falls back; the default is cached in
        // the field.
        if (TextUtils.isEmpty(template)) {
            template = getDefaultTemplate();
        }
        return template;
    }

    public String getQuery() {
        if (TextUtils.isEmpty(query)) {
            query = getDefaultQuery();
        }
        return query;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public TemplatePage(boolean trackEnabled) {
        super(trackEnabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are overwritten only when there is saved state; a restored null template or query
        // is replaced by the default in the getters below.
        if (getActivity() != null && savedInstanceState != null) {
            template = savedInstanceState.getString("template");
            query = savedInstanceState.getString("query");
            extraParamsString = savedInstanceState.getString("extra_params");
            // extraParams keeps its current value when the saved string is empty.
            if (!StringUtils.isEmpty(extraParamsString)) {
                extraParams = JsonUtils.parseMap(extraParamsString);
            }
        }
        getTemplate();
        getQuery();
    }

}
