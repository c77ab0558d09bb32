/*
 * Carries the advertising payload of a response: a priority, three lists of AdvertiseInfo, a
 * single AdvertiseInfo and a ThirdSplashAd. Most setters only store their value. setPriority and
 * setSplashAd also write to AppPreferences through the application context, so calling either one
 * has effects beyond this object and needs that context to be available.
 */
package com.calravo.purchase.ad;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.storage.sp.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvertiseData implements Serializable {

    private static final long serialVersionUID = -5312665126256138691L;
    private int priority;
    /**
     * Declared as ArrayList rather than List, unlike the other two lists, so its setter accepts
     * only an ArrayList.
     */
    private ArrayList<AdvertiseInfo> animationList;
    private List<AdvertiseInfo> animationTitleList;
    private List<AdvertiseInfo> hotAnimationList;
    private AdvertiseInfo baiduAnimation;
    private ThirdSplashAd splashAd;


    public int getPriority() {
        return priority;
    }

    /**
     * Stores the priority in the field and also persists it as the splash priority preference.
     */
    public void setPriority(int priority) {
        this.priority = priority;
        AppPreferences.getInstance().setSplashPriority(CalravoApplication.getAppContext(), priority);

    }


    public ArrayList<AdvertiseInfo> getAnimationList() {
        return animationList;
    }

    public void setAnimationList(ArrayList<AdvertiseInfo> animationList) {
        this.animationList = animationList;
    }

    public List<AdvertiseInfo> getAnimationTitleList() {
        return animationTitleList;
    }

    public void setAnimationTitleList(List<AdvertiseInfo> animationTitleList) {
        this.animationTitleList = animationTitleList;
    }

    public List<AdvertiseInfo> getHotAnimationList() {
        return hotAnimationList;
    }

    public void setHotAnimationList(List<AdvertiseInfo> hotAnimationList) {
        this.hotAnimationList = hotAnimationList;
    }

    public AdvertiseInfo getBaiduAnimation() {
        return baiduAnimation;
    }

    public void setBaiduAnimation(AdvertiseInfo baiduAnimation) {
        this.baiduAnimation = baiduAnimation;
    }

    public ThirdSplashAd getSplashAd() {
        return splashAd;
    }

    /**
     * The preference holds the JSON string that JsonUtils produces for the ad at the moment of
     * this call, alongside the field itself.
     */
    public void setSplashAd(ThirdSplashAd splashAd) {
        this.splashAd = splashAd;
        AppPreferences.getInstance().setThirdSplashAd(CalravoApplication.getAppContext(), JsonUtils.toJson(splashAd));
    }
}
