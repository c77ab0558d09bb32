/*
 * Wraps one page of an app list: the response carries a single inner Data that holds the App
 * entries plus the page number, has-next flag and ad key. Data overrides the BaseData paging
 * accessors so that they read and write fields of its own.
 */
package com.calravo.purchase.app.model;

import java.util.ArrayList;

/**
 * 应用列表响应
 * 
 */
public class AppListResponse extends BaseResponse{

    private static final long serialVersionUID = -5531354481749600L;

    private Data data;
    
    @Override
    public String toString() {
        return "AppListResponse [data=" + data + "]";
    }

    
    public Data getData() {
        return data;
    }
    
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating a Data outside this class needs an enclosing
     * AppListResponse instance.
     */
    public class Data extends BaseData {
        
        private static final long serialVersionUID = -8479631672250954017L;

        /**
         * app信息
         */
        private ArrayList<App> appList;
        
        private int page2;
        
        private boolean hasNext2;
        
        private String adKey2;
        
        public ArrayList<App> getAppList() {
            return appList;
        }
        public void setAppList(ArrayList<App> appList) {
            this.appList = appList;
        }
        /**
         * Page, hasNext and adKey are routed to page2, hasNext2 and adKey2, so any value set
         * through these accessors lives in this class's own fields.
         */
        @Override
        public int getPage() {
        
            return page2;
        }
        @Override
        public void setPage(int page) {
            this.page2 = page;
        }
        @Override
        public boolean isHasNext() {
        
            return hasNext2;
        }
        @Override
        public void setHasNext(boolean hasNext) {
            this.hasNext2 = hasNext;
        }

        @Override
        public String getAdKey() {
        
            return adKey2;
        }

        @Override
        public void setAdKey(String adKey) {
            this.adKey2 = adKey;
        }
        
        @Override
        public String toString() {
            return "Data [appList=" + appList + ", page=" + page2 + ", hasNext=" + hasNext2 + ", adKey=" + adKey2 + "]";
        }
    }

}
