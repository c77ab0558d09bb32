/*
 * Common base for list and banner items: it stores ids, titles, template and class type, links,
 * image size and scale, a time range, and group and view settings, and it serves ViewTypeProvider
 * and BannerItem through these getters. Type checks such as isBanner or isSurvey compare a fixed
 * word with classType or template, ignoring case. getImgScale and getUmengList normalise their
 * fields when read, and two fields are excluded from fastjson serialization.
 */
package com.calravo.purchase.app.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.calravo.core.recycler.ViewTypeProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：BaseBean
 *
 */
public class BaseBean implements ViewTypeProvider, BannerItem, Serializable {
 
    private static final long serialVersionUID = 1147844422140907951L;
    private String id;

    // 顺序
    private String sort;

    // 系统
    private String sys;

    private String title;

    private String subTitle;

    private int type;

    private String template;

    private String url;

    private String query;

    private String statUrl;

    private String imgUrl;

    private int imgWidth;

    private int imgHeight;

    private String shareUrl;

    private String description;

    private String classType;

    private String topUrl;

    private String viewHandlerType;

    /**
     * Both times start at -1, so an unset range reads as -1 rather than 0; the getters widen the
     * int to long.
     */
    protected int beginTime = -1;

    protected int endTime = -1;

    private String groupName;

    private String viewType;
    
    private String intro;

    /**
     * fastjson skips this list when writing JSON, so it never appears in serialized output.
     */
    @JSONField(serialize = false)
    private ArrayList<String> umengList;

    // 图片比例
    private float imgScale;

    private int groupStyle;
    
    private List<Controler> switchList;
    
    private CountDown countdown;
    
    /**
     * Also excluded from fastjson output; it defaults to 0.
     */
    @JSONField(serialize = false)
    private int viewPadding;
    

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    /**
     * The setters take int while the getters return long, so values outside the int range cannot
     * be stored.
     */
    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getTopUrl() {
        return topUrl;
    }

    public void setTopUrl(String topUrl) {
        this.topUrl = topUrl;
    }

    /**
     * Replaces any value not above 0 with 1 and stores it, e.g. 0 or -2 becomes 1 and later reads
     * see 1; NaN fails the test and is returned unchanged.
     */
    public float getImgScale() {
        // imgScale不大于0时取1
        if (imgScale <= 0) {
            imgScale = 1;
        }

        return imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }

    public CountDown getCountdown() {
        return countdown;
    }

    public void setCountdown(CountDown countdown) {
        this.countdown = countdown;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The sort order is kept as a String here, unlike App.sort, which is an int.
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * The base versions return null; Banner overrides both to return its stored URLs.
     */
    @Override
    public String getLogUrl() {
        return null;
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * Each type check is true only when classType matches the word ignoring case, so isShop
     * accepts "Shop" as well as "shop", and a null classType gives false.
     */
    public boolean isBanner() {
        return checkClassType("Banner");
    }

    public boolean isProduct() {
        return checkClassType("Product");
    }

    public boolean isBrand() {
        return checkClassType("Brand");
    }

    public boolean isShop() {
        return checkClassType("shop");
    }

    public boolean isContainer() {
        return checkClassType("container");
    }

    public boolean isGroup() {
        return checkClassType("Group");
    }

    /**
     * isSurvey tests template, not classType.
     */
    public boolean isSurvey() {
        return checkTemplate("SURVEY");
    }

    public int getGroupStyle() {
        return groupStyle;
    }

    public void setGroupStyle(int groupStyle) {
        this.groupStyle = groupStyle;
    }

    /**
     * equalsIgnoreCase is called on the constant, so a null template or classType returns false
     * instead of throwing.
     */
    private boolean checkTemplate(String template) {
        return template.equalsIgnoreCase(getTemplate());
    }

    private boolean checkClassType(String classType) {
        return classType.equalsIgnoreCase(getClassType());
    }


    public void setViewHandlerType(String viewHandlerType) {
        this.viewHandlerType = viewHandlerType;
    }
    public String getViewHandlerType(){
    	return viewHandlerType;
    }
    
    @Override
    public String toString() {
        // Lists the core fields only; the time range, group, view and list fields are left out.
        return "BaseBean [id=" + id + ", sort=" + sort + ", sys=" + sys + ", title=" + title + ", subTitle=" + subTitle + ", type=" + type + ", template=" + template + ", url=" + url + ", query=" + query + ", statUrl=" + statUrl + ", imgUrl=" + imgUrl + ", imgWidth=" + imgWidth + ", imgHeight=" + imgHeight + ", shareUrl=" + shareUrl + ", description=" + description + ", classType=" + classType + "]";
    }

	@Override
	public ArrayList<String> getUmengList() {
		// Creates and keeps an empty list on the first read when none was set, so callers can add
		// to the result without a null check; after setUmengList(null), the next read creates a
		// fresh list.
		if(umengList == null){
			umengList = new ArrayList<String>();
		}
		return umengList;
	}    
	
	/**
	 * Unlike umengList, switchList is returned as stored and may be null.
	 */
	public List<Controler> getSwitchList() {
		return switchList;
	}

	public void setSwitchList(List<Controler> switchList) {
		this.switchList = switchList;
	}

	/**
	 * Replaces the held list; a later getUmengList returns this same object.
	 */
	public void setUmengList(ArrayList<String> umengList) {
		this.umengList = umengList;
	}

	public int getViewPadding() {
        return viewPadding;
    }

    public void setViewPadding(int viewPadding) {
        this.viewPadding = viewPadding;
    }

    /**
     * Returns viewType as stored, or null if it was never set; this getter backs the
     * ViewTypeProvider contract.
     */
    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

}
