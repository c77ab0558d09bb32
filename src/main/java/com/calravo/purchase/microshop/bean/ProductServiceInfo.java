/*
 * Describes a product's service section. It has one header item, with an icon, size, scale and a
 * template-plus-query pair, and a list of service rows, each with an icon, description text and
 * image size. Both getImgScale methods treat a stored 0 as 1, so an unset scale never reaches the
 * caller as zero. Both nested types are non-static inner classes, so each instance is tied to an
 * outer ProductServiceInfo, and serializing it also writes that outer object.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;
import java.util.List;

public class ProductServiceInfo implements Serializable {

    private static final long serialVersionUID = -3367332446886996230L;

    private ItemBean item;

    private List<ServiceListBean> serviceList;

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public List<ServiceListBean> getService_list() {
        return serviceList;
    }

    public void setService_list(List<ServiceListBean> service_list) {
        this.serviceList = service_list;
    }

    /**
     * One service row. Its width and height are strings here, while ItemBean keeps them as ints,
     * so they need parsing before any numeric use.
     */
    public class ServiceListBean implements Serializable{

        private static final long serialVersionUID = -1504923909667186590L;
        private String icon;
        private String desc;
        private String imgHeight;
        private String imageWidth;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(String imgHeight) {
            this.imgHeight = imgHeight;
        }

        public String getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(String imageWidth) {
            this.imageWidth = imageWidth;
        }

        /**
         * Returns 1 in place of 0, the default for an unset float. For example, a stored 0 gives 1
         * and a stored 1.5 gives 1.5; a negative value is returned unchanged.
         */
        public float getImgScale() {
            return imgScale == 0 ? 1 : imgScale;
        }

        public void setImgScale(float imgScale) {
            this.imgScale = imgScale;
        }

        public String getDesc_detail() {
            return desc_detail;
        }

        public void setDesc_detail(String desc_detail) {
            this.desc_detail = desc_detail;
        }

        private float imgScale;
        private String desc_detail;
    }

    /**
     * Header item of the section. template and query are stored as given and are not interpreted
     * here.
     */
    public class ItemBean implements Serializable{

        private static final long serialVersionUID = 1424345714658796387L;
        private String icon;
        private int imgHeight;
        private int imageWidth;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        /**
         * Same rule as in ServiceListBean: 0 becomes 1, and any other value passes through.
         */
        public float getImgScale() {
            return imgScale == 0 ? 1 : imgScale;
        }

        public void setImgScale(float imgScale) {
            this.imgScale = imgScale;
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

        private float imgScale;
        private String template;
        private String query;
    }
}
