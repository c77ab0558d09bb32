/*
 * Response for a panic-buy page, with a payload that carries a tab menu and a floating banner. The
 * list accessors required by BaseData and ProductListData all report no content: each getter
 * returns null and each has-check returns false. Whether the response counts as having data
 * therefore rests on the group check and on the tab menu. pageFloating is never consulted, so a
 * payload with only a floating banner still reports no data.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PanicBuyResponse extends BaseResponse implements ApiResponse, Serializable {

    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean hasData() {
        // hasTabList and hasBannerList below always return false, so in practice this is true only
        // when hasGroupList or hasTabMenu is true.
        return data != null && (
                data.hasTabList() || data.hasBannerList() || data.hasGroupList() || data.hasTabMenu());
    }

    @Override
    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing PanicBuyResponse.
     */
    public class Data extends BaseData implements ProductListData {

        private TabMenu tabMenu;
        private Banner pageFloating;

        /**
         * Returns null, matching hasBannerList returning false; callers that check hasX before
         * calling getX skip this section.
         */
        public ArrayList<Banner> getBannerList() {
            return null;
        }

        public ArrayList<Banner> getTabList() {
            return null;
        }

        public ArrayList<Banner> getEventList() {
            return null;
        }

        @Override
        public ArrayList<Product> getProductList() {
            return null;
        }

        public ArrayList<Brand> getBrandList() {
            return null;
        }

        public ArrayList<BannerGroup> getBannerGroupList() {
            return null;
        }

        public ArrayList<BannerGroup> getFooterBannerGroupList() {
            return null;
        }

        @Override
        public ArrayList<Banner> getDefaultWordList() {
            return null;
        }

        public ArrayList<UpdateInfo> getUpdateList() {
            return null;
        }

        public boolean hasBannerList() {
            return false;
        }

        public boolean hasEventList() {
            return false;
        }

        public boolean hasTabList() {
            return false;
        }

        @Override
        public boolean hasProductList() {
            return false;
        }

        public boolean hasBrandList() {
            return false;
        }

        public boolean hasBannerGroupList() {
            return false;
        }

        public boolean hasFooterBannerGroupList() {
            return false;
        }

        @Override
        public boolean hasDefaultWordList() {
            return false;
        }

        public TabMenu getTabMenu() {
            return tabMenu;
        }

        public void setTabMenu(TabMenu tabMenu) {
            this.tabMenu = tabMenu;
        }

        /**
         * Needs both a tab menu and a non-empty tab list inside it; a menu with no tabs counts as
         * absent.
         */
        public boolean hasTabMenu() {
            return tabMenu != null && !CommonUtils.isListEmpty(tabMenu.getTabList());
        }

        public Banner getPageFloating() {
            return pageFloating;
        }

        public void setPageFloating(Banner pageFloating) {
            this.pageFloating = pageFloating;
        }
    }
}
