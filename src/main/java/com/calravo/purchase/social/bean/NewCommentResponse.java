/*
 * Response for a comment notice page: data holds a NewCommentData, and getData narrows BaseInfo's
 * raw return type to it.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.model.BaseInfo;
import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;

public class NewCommentResponse extends BaseInfo implements ApiResponse, Serializable {
	private static final long serialVersionUID = 8671765892189491824L;

	private NewCommentData data;

    @Override
    public NewCommentData getData() {
        return data;
    }

    @Override
    public boolean hasData() {
        // True only when data exists and CommonUtils.isListEmpty reports its comment list as not
        // empty; a page with zero comments counts as having no data.
        return data != null && !CommonUtils.isListEmpty(data.getCommentNoticeList());
    }

    public void setData(NewCommentData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NewCommentResponse{" +
                "data=" + data +
                '}';
    }
}
