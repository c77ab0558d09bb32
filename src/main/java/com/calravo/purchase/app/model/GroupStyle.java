package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * Visual settings of a group. It declares no serialVersionUID, so Java derives one from the class
 * shape, and adding or removing fields changes it for previously serialized instances.
 */
public class GroupStyle implements Serializable {

    /**
     * No default, so this stays null unless it is set.
     */
    private List<String> bgColorList;
    
    private int dividerBottom;
    private int dividerTop;
    private int styleId;
    private String classType; 
    
    
    private String backImgUrl;
    /**
     * A float that stays 0 when it is never set.
     */
    private float backImgScale;

    /**
     * @return the dividerBottom
     */
    public int getDividerBottom() {
        return dividerBottom;
    }

    /**
     * @param dividerBottom the dividerBottom to set
     */
    public void setDividerBottom(int dividerBottom) {
        this.dividerBottom = dividerBottom;
    }

    /**
     * @return the styleId
     */
    public int getStyleId() {
        return styleId;
    }

    /**
     * @param styleId the styleId to set
     */
    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    /**
     * @return the classType
     */
    public String getClassType() {
        return classType;
    }
    
    /**
     * @return the bgColorList
     */
    public List<String> getBgColorList() {
        return bgColorList;
    }
    
    /**
     * @param bgColorList the bgColorList to set
     */
    public void setBgColorList(List<String> bgColorList) {
        this.bgColorList = bgColorList;
    }

    /**
     * @param classType the classType to set
     */
    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * @return the dividerTop
     */
    public int getDividerTop() {
        return dividerTop;
    }

    /**
     * @param dividerTop the dividerTop to set
     */
    public void setDividerTop(int dividerTop) {
        this.dividerTop = dividerTop;
    }

    public String getBackImgUrl() {
        return backImgUrl;
    }

    public void setBackImgUrl(String backImgUrl) {
        this.backImgUrl = backImgUrl;
    }

    public float getBackImgScale() {
        return backImgScale;
    }

    public void setBackImgScale(float backImgScale) {
        this.backImgScale = backImgScale;
    }

}
