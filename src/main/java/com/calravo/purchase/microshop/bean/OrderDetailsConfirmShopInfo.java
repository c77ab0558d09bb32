/*
 * Holds the shop details shown when an order is confirmed: name, header image, description, owner
 * and group role ids, payout name and bank details, shipping model, price and formula JSON,
 * addresses, service QQ list, phone, coupon labels and count, level and its message, a subsidy
 * card and overseas shopping info. Fields are camelCase but most accessors use snake_case names,
 * such as getCn_name for cnName, so bean-style property mapping and the toString labels see the
 * snake_case names. Values are stored and returned as given, except leverMessage, which starts as
 * an empty string instead of null.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.microshop.bean.comm.OverseasShopping;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 确认订单信息数据实体类
 */
public class OrderDetailsConfirmShopInfo implements Serializable {

    private static final long serialVersionUID = -7890433940757284687L;

    /**
     * 店铺编号
     */
    private String shopId;

    /**
     * 店铺名称
     */
    private String cnName;

    /**
     * 店铺头像
     */
    private String shopHeader;

    /**
     * 用户id
     */
    private String ownerId;

    /**
     * 团长编号
     */
    private String groupRoleId;

    /**
     * 店铺描述
     */
    private String shopDescription;

    /**
     * 真实姓名
     */
    private String realname;

    /**
     * 银行名称
     */
    private String bankName;

    /**
     * 银行卡号
     */
    private String bankNum;

    /**
     * 运送方式
     */
    private String shippingModel;

    /**
     * 邮费
     */
    private String shippingPrice;

    /**
     * 运费公式Json
     */
    private String shippingJson;

    /**
     * 联系地址编号
     */
    private String contactAddress;

    /**
     * 详细地址
     */
    private String detailedAddress;

    /**
     * Reads usableCoupon, which is declared just below; as an int it reads 0, not null, when never
     * set.
     */
    public int getUsableCoupon() {
        return usableCoupon;
    }

    public void setUsableCoupon(int usableCoupon) {
        this.usableCoupon = usableCoupon;
    }

    /**
     * 可用优惠券个数
     */
    private int usableCoupon;

    /**
     * QQ
     */
    private ArrayList<String> serviceQq;

    /**
     * 手机号码
     */
    private String cellPhoneNumber;

    /**
     * 地址名称
     */
    private String addressName;

    /**
     * 等级提示
     */
    private String leverMessage = "";

    /**
     * 可用优惠券标签表
     */
    private ArrayList<String> couponList;
    /**
     * 等级
     */
    private int level;

    /**
     * 补贴卡信息
     */
    private SubsidiesInfo subsidiesCard;

    /**
     * 海外购信息
     */
    private OverseasShopping overseasShopping;


    /**
     * level is an int, so it reads 0 until set.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The accessor name coupon_list maps to the couponList field; the list is returned by
     * reference, so edits made through it change this object.
     */
    public ArrayList<String> getCoupon_list() {
        return couponList;
    }

    public void setCoupon_list(ArrayList<String> couponList) {
        this.couponList = couponList;
    }

    /**
     * Starts as "" rather than null, so callers can show it without a null check unless
     * setLeverMessage has been given null.
     */
    public String getLeverMessage() {
        return leverMessage;
    }

    public void setLeverMessage(String leverMessage) {
        this.leverMessage = leverMessage;
    }

    /**
     * Named getId rather than after the field, so the shop number is exposed as the id property.
     */
    public String getId() {
        return shopId;
    }

    public void setId(String shopId) {
        this.shopId = shopId;
    }

    public String getShop_header() {
        return shopHeader;
    }

    public void setShop_header(String shopHeader) {
        this.shopHeader = shopHeader;
    }

    public String getCn_name() {
        return cnName;
    }

    public void setCn_name(String cnName) {
        this.cnName = cnName;
    }

    public String getOwner_id() {
        return ownerId;
    }

    public void setOwner_id(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getGroup_role_id() {
        return groupRoleId;
    }

    public void setGroup_role_id(String groupRoleId) {
        this.groupRoleId = groupRoleId;
    }

    public String getShop_description() {
        return shopDescription;
    }

    public void setShop_description(String shopDescription) {
        this.shopDescription = shopDescription;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getBank_name() {
        return bankName;
    }

    public void setBank_name(String bankName) {
        this.bankName = bankName;
    }

    public String getBank_num() {
        return bankNum;
    }

    public void setBank_num(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getShipping_model() {
        return shippingModel;
    }

    public void setShipping_model(String shippingModel) {
        this.shippingModel = shippingModel;
    }

    /**
     * Postage is kept as the String it was set to; convert it before any arithmetic.
     */
    public String getShipping_price() {
        return shippingPrice;
    }

    public void setShipping_price(String shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    /**
     * Returns the shipping formula as raw JSON text; nothing in this class parses it.
     */
    public String getShipping_json() {
        return shippingJson;
    }

    public void setShipping_json(String shippingJson) {
        this.shippingJson = shippingJson;
    }

    public String getContact_address() {
        return contactAddress;
    }

    public void setContact_address(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getDetailed_address() {
        return detailedAddress;
    }

    public void setDetailed_address(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    /**
     * Returns the QQ list by reference, null until set.
     */
    public ArrayList<String> getService_qq() {
        return serviceQq;
    }

    public void setService_qq(ArrayList<String> serviceQq) {
        this.serviceQq = serviceQq;
    }

    public String getCell_phone_number() {
        return cellPhoneNumber;
    }

    public void setCell_phone_number(String cellPhoneNumber) {
        this.cellPhoneNumber = cellPhoneNumber;
    }

    public String getAddress_name() {
        return addressName;
    }

    public void setAddress_name(String addressName) {
        this.addressName = addressName;
    }

    public SubsidiesInfo getSubsidies_card() {
        return subsidiesCard;
    }

    public void setSubsidies_card(SubsidiesInfo subsidiesCard) {
        this.subsidiesCard = subsidiesCard;
    }

    /**
     * Unlike most accessors here, this pair keeps the camelCase field name.
     */
    public OverseasShopping getOverseasShopping() {
        return overseasShopping;
    }

    public void setOverseasShopping(OverseasShopping overseasShopping) {
        this.overseasShopping = overseasShopping;
    }

    @Override
    public String toString() {
        // Labels follow the snake_case accessor names rather than the field names, e.g. id for
        // shopId, with leverMessage, overseasShopping and usableCoupon as exceptions; nested
        // objects print through their own toString.
        return "OrderDetailsConfirmShopInfo{" +
                "id='" + shopId + '\'' +
                ", cn_name='" + cnName + '\'' +
                ", shop_header='" + shopHeader + '\'' +
                ", owner_id='" + ownerId + '\'' +
                ", group_role_id='" + groupRoleId + '\'' +
                ", shop_description='" + shopDescription + '\'' +
                ", realname='" + realname + '\'' +
                ", bank_name='" + bankName + '\'' +
                ", bank_num='" + bankNum + '\'' +
                ", shipping_model='" + shippingModel + '\'' +
                ", shipping_price='" + shippingPrice + '\'' +
                ", shipping_json='" + shippingJson + '\'' +
                ", contact_address='" + contactAddress + '\'' +
                ", detailed_address='" + detailedAddress + '\'' +
                ", service_qq=" + serviceQq +
                ", cell_phone_number='" + cellPhoneNumber + '\'' +
                ", address_name='" + addressName + '\'' +
                ", leverMessage='" + leverMessage + '\'' +
                ", coupon_list=" + couponList +
                ", level=" + level +
                ", subsidies_card=" + subsidiesCard +
                ", overseasShopping=" + overseasShopping +
                ", usableCoupon=" + usableCoupon +
                '}';
    }
}
