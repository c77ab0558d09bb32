/*
 * Serializable pair of a template name and its query string, both null until set and returned
 * unchanged.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class TemplateBean  implements Serializable{

    private String template;

    private String query;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }


}
