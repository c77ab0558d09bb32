/*
 * Groups a titled list of products for one section, with an optional More entry that links to the
 * content of the next page. parse builds an instance from MsSpecialData: it takes the subtitle of
 * the special info as the title and converts each MsProduct through Product.parse. parse leaves
 * tag, type and moreTitle unset, so callers fill them through the setters.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.app.model.MsSpecialData;
import com.calravo.purchase.microshop.shop.view.PreProductListView;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListInfo implements Serializable {

	private static final long serialVersionUID = 6209252772579374607L;
	
	
	private String title;
	private ArrayList<Product> productList;
	
	private String tag;
    private int type;
	private More moreTitle;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<Product> getProduct_list() {
		return productList;
	}
	public void setProduct_list(ArrayList<Product> product_list) {
		this.productList = product_list;
	}
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
	public More getMore_title() {
		return moreTitle;
	}
	public void setMore_title(More more_title) {
		this.moreTitle = more_title;
	}

	/**
	 * Returns null unless data, its special info and its product list are all non-null. Null
	 * entries in the product list are skipped because Product.parse returns null for them. A list
	 * of three with one null yields two products, and an empty list yields an empty, non-null
	 * product list.
	 */
	public static ProductListInfo parse(MsSpecialData data) {
		ProductListInfo pli = null;
		if(data != null && data.getSpecialInfo() != null && data.getProductList() != null) {
			pli = new ProductListInfo();
			pli.setTitle(data.getSpecialInfo().getSubTitle());
			ArrayList<Product> plist = new ArrayList<Product>();
			for(MsProduct msp : data.getProductList()) {
				Product p = Product.parse(msp);
				if(p != null) {
                    plist.add(p);
                }
			}
			pli.setProduct_list(plist);
		}
		return pli;
	}


	/**
	 * 关联的下一页内容的入口
	 */
	public static class More implements PreProductListView.NextTitleSetter, Serializable{

		private static final long serialVersionUID = 4318145096626690565L;
		//文字描述
		private String nextTitle;
		
		private String tag;
        private int type;
		
		public String getNextTitle() {
			return nextTitle;
		}

		/**
		 * This setter implements PreProductListView.NextTitleSetter, so a view can set the label
		 * through that interface without knowing this type.
		 */
		@Override
		public void setNextTitle(String nextTitle) {
			this.nextTitle = nextTitle;
		}

        public String getTag() {
            return tag;
        }
        public void setTag(String tag) {
            this.tag = tag;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
		
	}
	
	
	
}
