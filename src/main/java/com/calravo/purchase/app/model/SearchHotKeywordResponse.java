/*
 * Carries a hot-keyword response: the inherited BaseResponse part plus a Data holding three lists,
 * which are keyword suggestions, banner groups and default hint words for the input box. Callers
 * read getData() and then each list. Nothing here initializes the lists, so any of them is null
 * when the payload leaves it out.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 热门关键词响应类
 * 
 */
public class SearchHotKeywordResponse extends BaseResponse {
    private static final long serialVersionUID = 4302759644338971822L;
    /**
     * Null until setData is called; toString then prints data=null.
     */
    private Data data;

	public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SearchHotKeywordResponse [data=" + data + "]";
    }


	/**
	 * Non-static inner class, so every Data holds a hidden reference to a
	 * SearchHotKeywordResponse, and serializing a Data also writes that enclosing object.
	 */
	public class Data implements Serializable{
		private static final long serialVersionUID = -577338027058904862L;
		/**
		 * 热门关键字
		 */
		private ArrayList<SearchSuggest> keywordList;
		/**
         * 轮播图组
         */
        private ArrayList<BannerGroup> bannerGroupList;
        /**
         * 热词提示,相当于输入框内默认文字提示
         */
        private ArrayList<Banner> defaultWordList;
        /**
         * @return the defaultWordList
         */
        public ArrayList<Banner> getDefaultWordList() {
            return defaultWordList;
        }

        /**
         * @param defaultWordList the defaultWordList to set
         */
        public void setDefaultWordList(ArrayList<Banner> defaultWordList) {
            this.defaultWordList = defaultWordList;
        }

        /**
         * @return the bannerGroupList
         */
        public ArrayList<BannerGroup> getBannerGroupList() {
            return bannerGroupList;
        }

        /**
         * @param bannerGroupList the bannerGroupList to set
         */
        public void setBannerGroupList(ArrayList<BannerGroup> bannerGroupList) {
            this.bannerGroupList = bannerGroupList;
        }

        /**
		 * @return the keywordList
		 */
		public ArrayList<SearchSuggest> getKeywordList() {
			return keywordList;
		}
		/**
		 * @param keywordList the keywordList to set
		 */
		public void setKeywordList(ArrayList<SearchSuggest> keywordList) {
			this.keywordList = keywordList;
		}
		
		/**
		 * Prints keywordList only; bannerGroupList and defaultWordList do not appear in this
		 * output.
		 */
		@Override
        public String toString() {
            return "SearchHotKeywordResponse [keywordList=" + keywordList + "]";
        }
	}
}
