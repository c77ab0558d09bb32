/*
 * Holds a keyword search result as a Data object: the matching products, the template and query
 * that go with them, filters, filter tags, footer banner groups and a total count. Data extends
 * BaseData but keeps the total in its own field through overridden accessors. Code that reads the
 * count through a BaseData reference therefore gets this class's field.
 */
package com.calravo.purchase.app.model;

import java.util.ArrayList;

/**
 * 搜索关键词响应类
 */
public class SearchKeyworkResponse extends BaseResponse{
	
	private static final long serialVersionUID = -8778124303524572169L;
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
     * Non-static inner class: each instance is tied to an enclosing SearchKeyworkResponse, and
     * serializing it also writes that response.
     */
    public class Data extends BaseData {
		private static final long serialVersionUID = 1679659771866854246L;
		private ArrayList<Product> productList;
        private String template;
		private String query;
		private ArrayList<BannerGroup> footerBannerGroupList;
        /**
         * Backs getTotalCount and setTotalCount; it is 0 until set, and toString leaves it out.
         */
        private int totalCount2;
        /**
         * Overrides the BaseData accessor, so both reads and writes of the count go through
         * totalCount2 in this class.
         */
        @Override
		public int getTotalCount() {
			return totalCount2;
		}
		@Override
		public void setTotalCount(int totalCount2) {
			this.totalCount2 = totalCount2;
		}

		/**
         * 查询结果提示
         */
        private ArrayList<FilterTag> tagList;
        public ArrayList<FilterTag> getTagList() {
            return tagList;
        }

        public void setTagList(ArrayList<FilterTag> tagList) {
            this.tagList = tagList;
        }

        public String getTemplate() {
			return template;
		}

		public void setTemplate(String template) {
			this.template = template;
		}

		public String getQuery() {
			return query;
		}

		public void setQuery(String query) {
			this.query = query;
		}
        /**
		 * @return the productList
		 */
		public ArrayList<Product> getProductList() {
			return productList;
		}

		/**
		 * @param productList the productList to set
		 */
		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}
		
		/**
		 * 分类筛选
		 */
		private ArrayList<Filter> filterList;

		/**
		 * @return the filterList
		 */
		public ArrayList<Filter> getFilterList() {
			return filterList;
		}

		/**
		 * @param filterList the filterList to set
		 */
		public void setFilterList(ArrayList<Filter> filterList) {
			this.filterList = filterList;
		}
		
		
		
		/**
		 * @return the footerBannerGroupList
		 */
		public ArrayList<BannerGroup> getFooterBannerGroupList() {
			return footerBannerGroupList;
		}
		/**
		 * @param footerBannerGroupList the footerBannerGroupList to set
		 */
		public void setFooterBannerGroupList(
				ArrayList<BannerGroup> footerBannerGroupList) {
			this.footerBannerGroupList = footerBannerGroupList;
		}
		/**
		 * Lists every field except totalCount2; string fields are wrapped in quotes, so an empty
		 * value shows as '' and a null one as 'null'.
		 */
		@Override
		public String toString() {
			return "Data{" +
					"productList=" + productList +
					", template='" + template + '\'' +
					", query='" + query + '\'' +
					", footerBannerGroupList=" + footerBannerGroupList +
					", filterList=" + filterList +
					", tagList=" + tagList +
					'}';
		}
	}
}
