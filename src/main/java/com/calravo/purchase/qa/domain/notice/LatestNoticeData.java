/*
 * Carries the single latest notice and its product. It implements PagedData but never pages:
 * hasNextPage always returns false and getNext_query always returns null, so callers get no
 * follow-up query from it.
 */
package com.calravo.purchase.qa.domain.notice;

import com.calravo.purchase.qa.domain.BaseProduct;
import com.calravo.purchase.qa.domain.common.PagedData;
import com.calravo.purchase.qa.domain.msg.QAMsgListItem;

import java.io.Serializable;
import java.util.Map;

public class LatestNoticeData implements PagedData, Serializable {
    private static final long serialVersionUID = -3789752675743624336L;

    /**
     * Reuses the message list item type, so its status code classifies it as a question or an
     * answer in the same way.
     */
    private QAMsgListItem notice;
    private BaseProduct product;

    public QAMsgListItem getNotice() {
        return notice;
    }

    public void setNotice(QAMsgListItem notice) {
        this.notice = notice;
    }

    public BaseProduct getProduct() {
        return product;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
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
