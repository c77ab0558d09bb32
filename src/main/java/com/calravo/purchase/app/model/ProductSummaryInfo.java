/*
 * Holds a product's summary as an ordered list of SummaryInfo rows. Each row has a title, content
 * text and an int underline value. Rows are built either through the three-argument constructor or
 * through the no-arg constructor followed by setters.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品概要信息
 */
public class ProductSummaryInfo implements Serializable {

    private static final long serialVersionUID = -6967615508011411140L;
    private List<SummaryInfo> infoList;


    public ProductSummaryInfo() {}

    /**
     * Stores the given list itself, so later changes to that list show through this object.
     */
    public ProductSummaryInfo(List<SummaryInfo> infoList){
        this.infoList = infoList;
    }

    public List<SummaryInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<SummaryInfo> infoList) {
        this.infoList = infoList;
    }

    /**
     * Static nested class, so rows can be created without an enclosing ProductSummaryInfo.
     */
    public static class SummaryInfo implements Serializable {

        private static final long serialVersionUID = 541560194566198451L;
        private String title;
        private String content;
        /**
         * Int setting stored as given; nothing in this class reads its value.
         */
        private int underLine;

        /**
         * Sets all three fields at once; a null title or content is kept as null.
         */
        public SummaryInfo(String title,String content,int underLine){
            this.title = title;
            this.content = content;
            this.underLine = underLine;
        }

        /**
         * Leaves title and content null and underLine 0 until the setters are called.
         */
        public SummaryInfo() {}
        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }
        /**
         * @param title the title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }
        /**
         * @return the content
         */
        public String getContent() {
            return content;
        }
        /**
         * @param content the content to set
         */
        public void setContent(String content) {
            this.content = content;
        }
        /**
         * @return the underLine
         */
        public int getUnderLine() {
            return underLine;
        }
        /**
         * @param underLine the underLine to set
         */
        public void setUnderLine(int underLine) {
            this.underLine = underLine;
        }
    }

}
