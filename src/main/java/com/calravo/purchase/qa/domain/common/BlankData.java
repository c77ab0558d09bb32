/*
 * Payload for replies that carry no content: it always reports no next page and returns a null
 * next query.
 */
package com.calravo.purchase.qa.domain.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 空数据
 *
 */
public class BlankData implements PagedData,Serializable {

    private static final long serialVersionUID = 6486613962924778896L;

    @Override
    public boolean hasNextPage() {
        return false;
    }

    @Override
    public Map<String, String> getNext_query() {
        return null;
    }

}
