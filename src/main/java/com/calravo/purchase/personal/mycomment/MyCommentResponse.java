/*
 * Response wrapper for the my-comment request. Its hasData reports content when either the
 * commented list or the header's commenting list is non-empty. A user with only header items
 * therefore still has data. hasData is false only when the payload is null or both lists are null
 * or empty.
 */
package com.calravo.purchase.personal.mycomment;

import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.qa.domain.common.BaseResponse;

import java.io.Serializable;

public class MyCommentResponse extends BaseResponse<CommentData> implements Serializable {

    private static final long serialVersionUID = 5669774319741173164L;

    @Override
    public boolean hasData() {
        boolean result = false;
        if (getData() != null) {
            boolean hasCommented = getData().getCommented() != null && !CommonUtils.isListEmpty(getData().getCommented().getList());
            boolean hasCommenting = getData().getCommenting() != null && !CommonUtils.isListEmpty(getData().getCommenting().getList());

            if (hasCommented || hasCommenting) {
                result = true;
            }
        }

        return result;
    }
}
