/*
 * Holds the ordered image-and-text blocks of a native product detail page. Each block is a
 * ProDetailNativeImageTextContent whose int type tells text from image and whose content carries
 * the text or image value. The list order is the order in which the blocks were set.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 原生商品详情接口的图文数据
 */
public class ProductDetailNativeImageText implements Serializable {

    private static final long serialVersionUID = -663883628421890196L;

    /* 数据的队列里 包含文字和图片 */
    private ArrayList<ProDetailNativeImageTextContent> imageTextArray;

    public ArrayList<ProDetailNativeImageTextContent> getImage_text_array() {
        return imageTextArray;
    }

    public void setImage_text_array(ArrayList<ProDetailNativeImageTextContent> image_text_array) {
        this.imageTextArray = image_text_array;
    }

    @Override
    public String toString() {
        return "ProductDetailNativeImageText [image_text_array=" + imageTextArray + "]";
    }

    /**
     * 商品详情图文的单个数据 可以是文字 可以是图片
     */
    public class ProDetailNativeImageTextContent implements Serializable {

        /**
         * As a non-static inner class, each instance holds a reference to an enclosing
         * ProductDetailNativeImageText, and that outer object is serialized along with it.
         */
        private static final long serialVersionUID = 3780877171732514720L;

        private int type;
        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "ProDetailNativeImageTextContent [type=" + type + ", content=" + content + "]";
        }

    }

}
