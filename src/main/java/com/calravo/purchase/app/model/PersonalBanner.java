/*
 * Banner entry for the personal center page that adds display state to Banner. It can hold a
 * downloaded Drawable, a banner type, a tip flag and a local image resource id. Of the two
 * constructors, only the boolean one sets initFlag; the no-arg one leaves it false.
 */
package com.calravo.purchase.app.model;

import android.graphics.drawable.Drawable;

import com.calravo.purchase.personal.PersonBannerType;

import java.io.Serializable;

/**
 * 个人中心页banner<br>
 */
public class PersonalBanner extends Banner implements Serializable {


    private static final long serialVersionUID = -287486335719828090L;

    /**
     * Android Drawable held in memory alongside the serializable banner fields.
     */
    private Drawable downLoadedDrawable;
    private PersonBannerType bannerType;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    boolean showTip;
    /**
     * Android resource id; 0 until set.
     */
    private int localImgResource;
    private boolean initFlag;

    public PersonalBanner() {}

    public Drawable getDownLoadedDrawable() {
        return downLoadedDrawable;
    }

    public void setDownLoadedDrawable(Drawable downLoadedDrawable) {
        this.downLoadedDrawable = downLoadedDrawable;
    }

    public PersonBannerType getBannerType() {
        return bannerType;
    }

    public void setBannerType(PersonBannerType bannerType) {
        this.bannerType = bannerType;
    }

    public int getLocalImgResource() {
        return localImgResource;
    }

    public void setLocalImgResource(int localImgResource) {
        this.localImgResource = localImgResource;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }


    /**
     * Sets only initFlag; every other field keeps its default of null, false or 0.
     */
    public PersonalBanner(boolean initFlag){
        this.initFlag = initFlag;
    }

}
