/*
 * Serializable coupon description whose accessors use snake_case names such as getShop_id and
 * setRange_rule, so bean-based JSON mapping sees snake_case property names while the fields stay
 * camelCase. Two of the setters take raw JSON strings and parse them with fastjson right away into
 * RangRule and TypeRule objects. The matching getters return the parsed objects, not the strings.
 * Every other field is a String stored exactly as given, including the counts and times.
 */
package com.calravo.purchase.social.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class CouponContent implements Serializable  {
    private static final long serialVersionUID = -756628891144320681L;
    private String id;
    private String shopId;
    private String range;
    /**
     * Holds the raw text last passed to setRange_rule, and keeps it even when parsing fails.
     */
    private String rangeRuleJson;
    /**
     * Parsed from rangeRuleJson on each setRange_rule call; null when that parse failed.
     */
    private RangRule rangeRule;
    private String type;
    private String typeRuleJson;
    private TypeRule typeRule;
    private String title;
    private String faceValue;
    private String startTime;
    private String endTime;
    /**
     * The counts are strings, so callers must parse them, and nothing here checks that they are
     * numeric.
     */
    private String maxNum;
    private String createNum;
    private String usedNum;
    private String receiveNum;
    private String status;
    private String isShow;
    private String actType;
    private String link;
    private String shopName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shop_id) {
        this.shopId = shop_id;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    /**
     * Returns the parsed object, so this accessor pair is asymmetric: a String goes in and a
     * RangRule comes out.
     */
    public RangRule getRange_rule() {
        return rangeRule;
    }

    /**
     * Parses in two steps, first text to JSONObject and then JSONObject to RangRule. Any exception
     * in either step sets rangeRule to null instead of propagating, so malformed input such as an
     * unclosed brace fails quietly.
     */
    public void setRange_rule(String range_rule) {
        this.rangeRuleJson = range_rule;

        try {
            JSONObject jsonObject = JSON.parseObject(rangeRuleJson);
            rangeRule = JSON.toJavaObject(jsonObject, RangRule.class);
        } catch (Exception e) {
            rangeRule = null;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TypeRule getType_rule() {
        return typeRule;
    }

    /**
     * Uses the same two-step parse as setRange_rule to produce a TypeRule; a failure leaves
     * typeRule null and keeps the raw string in typeRuleJson.
     */
    public void setType_rule(String type_rule) {
        this.typeRuleJson = type_rule;

        try {
            JSONObject jsonObject = JSON.parseObject(typeRuleJson);
            typeRule = JSON.toJavaObject(jsonObject, TypeRule.class);
        } catch (Exception e) {
            typeRule = null;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The face value is kept as a string, so any numeric use needs parsing by the caller.
     */
    public String getFacevalue() {
        return faceValue;
    }

    public void setFacevalue(String facevalue) {
        this.faceValue = facevalue;
    }

    public String getStart_time() {
        return startTime;
    }

    public void setStart_time(String start_time) {
        this.startTime = start_time;
    }

    public String getEnd_time() {
        return endTime;
    }

    public void setEnd_time(String end_time) {
        this.endTime = end_time;
    }

    public String getMax_num() {
        return maxNum;
    }

    public void setMax_num(String max_num) {
        this.maxNum = max_num;
    }

    public String getCreate_num() {
        return createNum;
    }

    public void setCreate_num(String create_num) {
        this.createNum = create_num;
    }

    public String getUsed_num() {
        return usedNum;
    }

    public void setUsed_num(String used_num) {
        this.usedNum = used_num;
    }

    public String getReceive_num() {
        return receiveNum;
    }

    public void setReceive_num(String receive_num) {
        this.receiveNum = receive_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_show() {
        return isShow;
    }

    public void setIs_show(String is_show) {
        this.isShow = is_show;
    }

    public String getAct_type() {
        return actType;
    }

    public void setAct_type(String act_type) {
        this.actType = act_type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getShop_name() {
        return shopName;
    }

    public void setShop_name(String shop_name) {
        this.shopName = shop_name;
    }
}
