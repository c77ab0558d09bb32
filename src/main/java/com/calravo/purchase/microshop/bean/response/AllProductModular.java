/*
 * Models a paged product listing reply: status and info, plus an AllProductData holding the
 * product list, the current page, the total page count and a favourite flag. AllProductData is a
 * non-static inner class, so it needs an enclosing AllProductModular instance to be created.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有宝贝实体类
 *
 */
public class AllProductModular implements Serializable{
    private static final long serialVersionUID = -7082962093328258002L;

    private AllProductData data;
    private int status;
    private String info;

    public AllProductData getData() {
        return data;
    }

    public void setData(AllProductData data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public class AllProductData implements Serializable {
        private static final long serialVersionUID = 5802457979756286927L;

        private ArrayList<Product> list;
        private int page;
        private int totalPage;
        private boolean isFav;

        /**
         * Named isIsFav, so the bean property is isFav rather than fav. The flag defaults to
         * false.
         */
        public boolean isIsFav() {
            return isFav;
        }

        public void setIsFav(boolean isFav) {
            this.isFav = isFav;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * The accessors use the underscore name total_page while the field is totalPage, so
         * bean-based mapping sees the property as total_page.
         */
        public int getTotal_page() {
            return totalPage;
        }

        public void setTotal_page(int totalPage) {
            this.totalPage = totalPage;
        }

        public ArrayList<Product> getList() {
            return list;
        }

        public void setList(ArrayList<Product> list) {
            this.list = list;
        }
    }
}
