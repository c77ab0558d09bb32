/*
 * Common contract for API replies: status and success, paging through hasNextPage and
 * getNextQuery, data presence, bid and message.
 */
package com.calravo.purchase.qa.domain.common;

import java.util.Map;

/**
 * 所有Api响应的接口
 *
 */
public interface ApiResponse {
    int getStatus();
    boolean isSuccess();
    boolean hasNextPage();
    boolean hasData();
    Map<String, String> getNextQuery();
    int getBid();
    String getMessage();
}
