/*
 * Adds a template string that subclasses compare against to choose layouts and binding. It stays
 * null until setTemplate is called, so it must be set before any row is bound.
 */
package com.calravo.purchase.buy.adapter;

import android.content.Context;

public abstract class TemplateAdapter<T> extends BaseDataAdapter<T> {
    /**
     * TEMPLATE
     */
    protected String template;

    public TemplateAdapter(Context context) {
        super(context);
    }

    /**
     * 获得TEMPLATE值
     *
     * @return 返回TEMPLATE值
     */
    public String getTemplate() {
        return template;
    }

    /**
     * 设置TEMPLATE值
     *
     * @param template template
     */
    public void setTemplate(String template) {
        this.template = template;
    }
}
