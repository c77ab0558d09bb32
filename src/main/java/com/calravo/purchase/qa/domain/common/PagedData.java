/*
 * Paging contract: whether another page exists, and the query that fetches it.
 */
package com.calravo.purchase.qa.domain.common;

import java.util.Map;

/**
 * 列表分页数据
 *
 */
public interface PagedData {
    boolean hasNextPage();
    Map<String, String> getNext_query();
}
