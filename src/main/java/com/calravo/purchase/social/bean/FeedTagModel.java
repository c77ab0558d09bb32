/*
 * Models one tag attached to a feed: a type from the four constants below, an image, a display
 * name, a real name, a tagOid, an info text, a template and a query. Objects come from the no-arg
 * constructor plus setters, from a constructor that copies or sets four core fields, or from the
 * static factories, which all go through createTag and differ only in type and info.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class FeedTagModel implements Serializable {
    private static final long serialVersionUID = -4643472145071745459L;
    /**
     * 标签类型：
     * 商品： PRODUCT
     * 店铺名称： SHOP_NAME
     * 店铺描述：SHOP_DESC
     * 店铺价格：SHOP_PRICE
     */
    public static final String TYPE_PRODUCT = "PRODUCT";
    /**
     * Each factory below stamps one of the four type strings into type: createNameTag uses
     * TYPE_NAME, createDescTag TYPE_DESC, createPriceTag TYPE_PRICE and createProductTag
     * TYPE_PRODUCT.
     */
    public static final String TYPE_NAME = "SHOP_NAME";
    public static final String TYPE_DESC = "SHOP_DESC";
    public static final String TYPE_PRICE = "SHOP_PRICE";

    /**
     * Protected rather than private, so subclasses such as FeedTagListInfo can read type directly
     * as well as through getType.
     */
    protected String type;
    /**
     * 图片链接
     */
    private String image;
    /**
     * tag文字显示的名称
     */
    private String displayName;
    /**
     * 真实名称
     */
    private String realName;
    /**
     * 商品id
     */
    private String tagOid = "";

    /**
     * 员工推荐理由
     */
    private String info;
    /**
     * 员工推荐理由页面
     */
    private String template;
    /**
     * 跳转时调用的接口地址
     */
    private String query;

    /**
     * Leaves tagOid at its initial empty string and every other field null until a setter runs.
     */
    public FeedTagModel() {

    }

    /**
     * Copies only type, realName, displayName and tagOid; image, info, template and query of the
     * new tag stay null. A null argument throws NullPointerException at the first getter call.
     */
    public FeedTagModel(FeedTagModel feedTagModel) {
        this.type = feedTagModel.getType();
        this.realName = feedTagModel.getRealName();
        this.displayName = feedTagModel.getDisplayName();
        this.tagOid = feedTagModel.getTagOid();
    }

    public FeedTagModel(String type, String realName, String displayName, String tagOid) {
        this.type = type;
        this.realName = realName;
        this.displayName = displayName;
        this.tagOid = tagOid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getTagOid() {
        return tagOid;
    }

    public void setTagOid(String tagOid) {
        this.tagOid = tagOid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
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

    @Override
    public String toString() {
        return "FeedTagModel{" +
                "type='" + type + '\'' +
                ", image='" + image + '\'' +
                ", displayName='" + displayName + '\'' +
                ", realName='" + realName + '\'' +
                ", tagOid='" + tagOid + '\'' +
                ", info='" + info + '\'' +
                ", template='" + template + '\'' +
                ", query='" + query + '\'' +
                '}';
    }

    // ==============================================
    //   Tag Factory
    // ==============================================

    private static FeedTagModel createTag(String type, String name, String info) {
        // Sets realName and displayName to the same name, and tagOid keeps its empty-string
        // default. For createPriceTag("99") the result has type SHOP_PRICE, realName and
        // displayName "99", info "", and image, template and query null.
        FeedTagModel tag = new FeedTagModel();
        tag.setType(type);
        tag.setRealName(name);
        tag.setDisplayName(name);
        tag.setInfo(info);
        return tag;
    }

    public static FeedTagModel createNameTag(String name) {
        // Name, description and price tags pass an empty info, so getInfo returns "" for them
        // rather than null.
        return createTag(FeedTagModel.TYPE_NAME, name, "");
    }

    public static FeedTagModel createDescTag(String name) {
        return createTag(FeedTagModel.TYPE_DESC, name, "");
    }

    public static FeedTagModel createPriceTag(String name) {
        return createTag(FeedTagModel.TYPE_PRICE, name, "");
    }

    public static FeedTagModel createProductTag(String name, String info) {
        return createTag(FeedTagModel.TYPE_PRODUCT, name, info);
    }
}
