/*
 * Reply to a file upload. hasData always returns false, and its payload type reports no next page
 * and a null next query.
 */
package com.calravo.purchase.qa.domain.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 文件上传响应数据
 *
 */
public class UploadFileResponse extends BaseResponse<UploadFileResponse.UploadFileData>{

    private static final long serialVersionUID = 5907217997058605723L;

    @Override
    public boolean hasData() {
        return false;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * UploadFileResponse.
     */
    public class UploadFileData implements PagedData,Serializable{

        private static final long serialVersionUID = -4859225676823549279L;
        @Override
        public boolean hasNextPage() {
            return false;
        }

        @Override
        public Map<String, String> getNext_query() {
            return null;
        }
    }
}
