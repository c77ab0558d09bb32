/*
 * Describes a product's detail content as a product id with one list of word strings and one list
 * of image strings.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Description 商品详情JSON
 */
public class DescriptionProductJson implements Serializable {
    private static final long serialVersionUID = -7271883765686023213L;

    /**
     * A long, unlike the String ids used by other beans here. It defaults to 0 when unset.
     */
    private long productId;
    /**
     * Both lists are null until set, and nothing here ties the length of one to the other.
     */
    private List<String> wordArr;
    private List<String> imgArr;
    
    public long getProductId() {
        return productId;
    }
    public void setProductId(long productId) {
        this.productId = productId;
    }
    public List<String> getWordArr() {
        return wordArr;
    }
    public void setWordArr(List<String> wordArr) {
        this.wordArr = wordArr;
    }
    public List<String> getImgArr() {
        return imgArr;
    }
    public void setImgArr(List<String> imgArr) {
        this.imgArr = imgArr;
    }

}
