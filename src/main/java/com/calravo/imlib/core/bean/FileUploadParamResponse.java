/*
 * Response wrapper whose payload is a string-to-string map of parameters needed before uploading a
 * file. isDataLegal accepts any present map, including an empty one, and this class reads none of
 * its keys.
 */
package com.calravo.imlib.core.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 文件上传获取的基本参数配置
 */
public class FileUploadParamResponse extends BaseResponse<FileUploadParamResponse.FileUploadParamData> {

    private static final long serialVersionUID = -807918859144868738L;

    /**
     * 判断Data数据是否合法
     */
    public boolean isDataLegal() {
        // Returns false for null data or a null map; a map with zero entries still returns true.
        return getData() != null && getData().getUploadModel() != null;
    }

    /**
     * 图片上传参数Model
     */
    public class FileUploadParamData implements Serializable {

        private static final long serialVersionUID = -5354061277791554804L;

        /**
         * Keys and values are passed through exactly as the server sent them.
         */
        private Map<String, String> uploadModel;

        public Map<String, String> getUploadModel() {
            return uploadModel;
        }

        public void setUploadModel(Map<String, String> uploadModel) {
            this.uploadModel = uploadModel;
        }

        @Override
        public String toString() {
            return "FileUploadParamData{" +
                    "uploadModel=" + uploadModel +
                    '}';
        }
    }
}
