/*
 * Carries a single notice count and satisfies PagedData without paging: hasNextPage always returns
 * false and getNext_query always returns null.
 */
package com.calravo.purchase.qa.domain.notice;

import com.calravo.purchase.qa.domain.common.PagedData;

import java.io.Serializable;
import java.util.Map;

public class PersonalNoticeData implements PagedData, Serializable {
    private static final long serialVersionUID = 6215924909483530017L;

    /**
     * Stays 0 when it is never set.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean hasNextPage() {
        return false;
    }

    @Override
    public Map<String, String> getNext_query() {
        return null;
    }
}
