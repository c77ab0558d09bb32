/*
 * Count record for one notice category, holding count, unReadCount, template and query.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class NotifySummary implements Serializable {

    private static final long serialVersionUID = 6019821232151725360L;
    private int count;
    private String template;    
    private String query;    
    private int unReadCount;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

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

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
        // Keeps count equal to unReadCount: setCount(5) followed by setUnReadCount(2) leaves both
        // at 2, while a later setCount(7) makes count 7 and leaves unReadCount at 2, so call order
        // decides the final count.
        setCount(unReadCount);
    }

    @Override
    public String toString() {
        return "NotifySummary{" +
                "count=" + count +
                ", template='" + template + '\'' +
                ", query='" + query + '\'' +
                ", unReadCount=" + unReadCount +
                '}';
    }
}
