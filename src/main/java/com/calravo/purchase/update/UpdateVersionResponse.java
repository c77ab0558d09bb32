/*
 * Carries the server's answer to an update check, nested as response, then data, then upgrade
 * info. BaseInfo supplies the result code that UpdateManager tests for zero. All three levels are
 * Serializable, so the whole tree can travel in the "update_data" intent extra to
 * UpdateDialogActivity.
 */
package com.calravo.purchase.update;

import com.calravo.purchase.microshop.bean.response.BaseInfo;

import java.io.Serializable;

/**
 * 版本更新实体类
 * 
 */
public class UpdateVersionResponse extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 6339882826346956632L;
    /**
     * Either this or its upgrade info can be null; UpdateManager's response handler checks both
     * before reading hasUpdate.
     */
    private UpdateVersionData data;

    public UpdateVersionData getData() {
        return data;
    }

    public void setData(UpdateVersionData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpdateVersionResponse [data=" + data + "]";
    }

    /**
     * As a non-static inner class, each instance keeps a hidden link to its enclosing object,
     * which Java serialization writes out with it.
     */
    public class UpdateVersionData implements Serializable {
        private static final long serialVersionUID = -8448265012405068566L;

        private UpgradeInfo upgradeInfo;

        public UpgradeInfo getUpgradeInfo() {
            return upgradeInfo;
        }

        public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
            this.upgradeInfo = upgradeInfo;
        }

        @Override
        public String toString() {
            return "UpdateVersionData [upgradeInfo=" + upgradeInfo + "]";
        }

        /**
         * The dialog reads version, size and log from here, and the download path reads the URL
         * and MD5.
         */
        public class UpgradeInfo implements Serializable {

            private static final long serialVersionUID = 6334079588832654762L;

            /** 是否更新 */
            private boolean hasUpdate;
            /** 版本号 */
            private String version;
            /** 文件大小 */
            private String fileSize;
            /** 更新日志 */
            private String updateLog;
            /** 文件md5码 */
            private String fileMd5;
            /** 文件下载地址 */
            private String fileUrl;

            public boolean isHasUpdate() {
                return hasUpdate;
            }

            public void setHasUpdate(boolean hasUpdate) {
                this.hasUpdate = hasUpdate;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getFileSize() {
                return fileSize;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public String getUpdateLog() {
                return updateLog;
            }

            public void setUpdateLog(String updateLog) {
                this.updateLog = updateLog;
            }

            /**
             * The same MD5 marks an ignored build, names the saved APK file and verifies the
             * downloaded bytes.
             */
            public String getFileMd5() {
                return fileMd5;
            }

            public void setFileMd5(String fileMd5) {
                this.fileMd5 = fileMd5;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public void setFileUrl(String fileUrl) {
                this.fileUrl = fileUrl;
            }

            @Override
            public String toString() {
                return "UpgradeInfo [hasUpdate=" + hasUpdate + ", version=" + version + ", fileSize=" + fileSize
                        + ", updateLog=" + updateLog + ", fileMd5=" + fileMd5 + ", fileUrl=" + fileUrl + "]";
            }
        }
    }
}
