/*
 * Describes one stat entry for a user header: a display type, a number, and the query and template
 * strings tied to tapping that area; SlideImageHeaderModel keeps a list of these.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * 用户信息【粉丝数爆料数】
 */
public class SummaryInfo implements Serializable {
    private static final long serialVersionUID = -8371638575843509564L;
    // 显示类型
    private String type;
    // 粉丝数、爆料数等具体数字
    private int num;
    // 点击区域是否发起请求(查询)
    private String query;
    // 点击区域是否发起请求(跳转)
    private String template;

    /**
     * Static accessor for the serialization version constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Quotes the three string fields and prints num bare, so a null string appears as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "SummaryInfo{" +
                "type='" + type + '\'' +
                ", num=" + num +
                ", query='" + query + '\'' +
                ", template='" + template + '\'' +
                '}';
    }
}
