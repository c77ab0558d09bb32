/*
 * Presenter for loading sticker groups and for switching between the tag, sticker and filter tabs.
 * loadStickers posts a form request to the sticker/list endpoint. A response with data is shown
 * through the view and written to a cache file, while an empty response or a network error shows
 * whatever the cache file holds. Both callbacks first check isViewDetached, so nothing reaches the
 * view when it returns true. selectTab updates the icons, then the label colours, then the panel
 * visibility for the same position.
 */
package com.calravo.purchase.social.photoprocess.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.social.common.SocialParams;
import com.calravo.purchase.social.photoprocess.model.StickerGroupResponse;

public class StickerPresenter extends BaseLoadingPage<StickerView>{

    public StickerPresenter(boolean isEnablePv) {
        super(isEnablePv);
    }


    /**
     * Results arrive asynchronously through the callback, so the view may have changed by then;
     * that is why each branch checks it again.
     */
    public void loadStickers() {
        String url = SocialParams.getFeedUrl("sticker/list");
        HttpHelper.getInstance().postForm(url, SocialParams.encodeParams(null), StickerGroupResponse.class,
                new HttpCallback<StickerGroupResponse>() {
                    @Override
                    public void onResponse(StickerGroupResponse response) {
                        if(!isViewDetached()){
                            handleResponse(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError arg0) {
                        if(!isViewDetached()){
                            showCachedStickers();
                        }
                    }
                });
    }

    /**
     * True when there is no view or when the view's isActive() returns true; callers go ahead only
     * when this is false.
     */
    private boolean isViewDetached() {
        return getUi() == null || getUi().isActive();
    }

    private void handleResponse(StickerGroupResponse response) {
        // A null response, or one that fails hasData, falls back to the cache; if the cache yields
        // nothing, the view is left unchanged.
        if(response != null && response.hasData()){
            // The result is shown first and then saved, so a later failed load can replay it from
            // the cache.
            showGroups(response);
            cacheResponse(response);
        }else{
            showCachedStickers();
        }
    }
    
    private void showGroups(StickerGroupResponse response){
        // Needs getData() to be non-null. Fresh responses reach here only after hasData, and
        // cached ones only as written by cacheResponse after that same check.
        getUi().showStickerGroups(response.getData().getStickerList());
    }


    private void cacheResponse(StickerGroupResponse response) {
        JsonUtils.saveToFile(response, getCachePath());
    }

    private void showCachedStickers() {
        StickerGroupResponse response = readCache();
        // A null result leaves the view unchanged.
        if(response != null){
            showGroups(response);
        }
    }


    private StickerGroupResponse readCache() {
        return JsonUtils.readFromFile(getCachePath(), StickerGroupResponse.class);
    }


    @NonNull
    private String getCachePath() {
        // The file name is fixed inside the app cache directory, so each successful load
        // overwrites the previous cache.
        return DeviceUtils.getCacheDir(CalravoApplication.getAppContext())
                .getAbsolutePath()
                + "/sticker_cache.file"; 
    }


    /**
     * Position 0 is the tag tab, 1 the sticker tab and 2 the filter tab. Any other value falls
     * through to each switch's default and changes nothing.
     */
    public void selectTab(int pos) {
        updateTabIcons(pos);
        updateTabColors(pos);
        updateTabPanels(pos);
    }


    private void updateTabIcons(int pos) {
        switch (pos) {
            case 0:
                // Exactly one of the three icons gets its checked drawable and the other two are
                // reset to normal, so no earlier selection lingers.
                getUi().getTagIcon().setImageResource(R.drawable.icon_tag_checked);
                getUi().getStickerIcon().setImageResource(R.drawable.icon_sticker_normal);
                getUi().getFilterIcon().setImageResource(R.drawable.icon_filter_normal);
                break;
            case 1:
                getUi().getTagIcon().setImageResource(R.drawable.icon_tag_normal);
                getUi().getStickerIcon().setImageResource(R.drawable.icon_sticker_checked);
                getUi().getFilterIcon().setImageResource(R.drawable.icon_filter_normal);
                break;
            case 2:
                getUi().getTagIcon().setImageResource(R.drawable.icon_tag_normal);
                getUi().getStickerIcon().setImageResource(R.drawable.icon_sticker_normal);
                getUi().getFilterIcon().setImageResource(R.drawable.icon_filter_checked);
                break;

            default:
                break;
        }
    }


    private void updateTabColors(int pos) {
        switch (pos) {
            case 0:
                // color_fe3355 marks the selected label and color_333333 the others, mirroring the
                // icon switch.
                getUi().getTagText().setTextColor(getActivity().getResources().getColor(R.color.color_fe3355));
                getUi().getStickerText().setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                getUi().getFilterText().setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                break;
            case 1:
                getUi().getTagText().setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                getUi().getStickerText().setTextColor(getActivity().getResources().getColor(R.color.color_fe3355));
                getUi().getFilterText().setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                break;
            case 2:
                getUi().getTagText().setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                getUi().getStickerText().setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                getUi().getFilterText().setTextColor(getActivity().getResources().getColor(R.color.color_fe3355));
                break;

            default:
                break;
        }
    }


    private void updateTabPanels(int pos) {
        switch (pos) {
            case 0:
                // Only the selected tab's panel is VISIBLE. GONE removes the other panels from the
                // layout instead of just hiding them.
                getUi().getTagPanel().setVisibility(View.VISIBLE);
                getUi().getStickerPanel().setVisibility(View.GONE);
                getUi().getFilterPanel().setVisibility(View.GONE);
                break;
            case 1:
                getUi().getTagPanel().setVisibility(View.GONE);
                getUi().getStickerPanel().setVisibility(View.VISIBLE);
                getUi().getFilterPanel().setVisibility(View.GONE);
                break;
            case 2:
                getUi().getTagPanel().setVisibility(View.GONE);
                getUi().getStickerPanel().setVisibility(View.GONE);
                getUi().getFilterPanel().setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

}
