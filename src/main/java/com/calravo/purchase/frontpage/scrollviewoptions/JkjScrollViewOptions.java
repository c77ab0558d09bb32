/*
 * Template options for the JKJ page family. It requests module 99, tab all, group 1, page 1, and
 * parses the reply as Home99Response. It starts disabled and turns off the header. Most of its
 * code lays out and styles the tab strip: binding an image and title to each tab, switching the
 * background on selection, and sizing tabs from the screen width.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Home99Response;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.frontpage.event.GifType;
import com.calravo.purchase.mask.MaskDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JkjScrollViewOptions extends BaseScrollViewOptions {

    /**
     * Starts disabled, unlike the base default of enabled.
     */
    public JkjScrollViewOptions() {
        setEnabled(false);
    }

    @Override
    public String getTemplateName() {
        return "JKJ";
    }

    @Override
    public  String getRequestParams(){
        Map<String,String> map = new HashMap<>();
        map.put("module", "99");
        map.put("tab", "all");
        map.put("group", "1");
        map.put("page", "1");
        // The parameters are sent as a JSON object string built with fastjson.
        return JSON.toJSONString(map);
    }

    @Override
    public Class<? extends ApiResponse> getModelClass() {
        return Home99Response.class;
    }

    @Override
    public MaskDialog createMask(Context context, ArrayList<Banner> navs) {
        return null;
    }

    @Override
    public String getTabName(Banner item, int index) {
        // Tab names are 1-based, so index 0 gives "99_tab_1".
        return "99_tab_" + (index + 1);
    }

    @Override
    public void applyDefaults(ApiResponse response) {

    }

    /**
     * Selects the JKJ variant for the inherited GIF handling.
     */
    @Override
    protected GifType getGifType() {
        return GifType.JKJ;
    }


    @Override
    public int getTabLayoutRes() {
        return R.layout.simple_pager_title_layout;
    }

    @Override
    public void bindTab(View convertView, Context context, int index, ArrayList<Banner> list) {

        // Out-of-range or missing data leaves the tab view untouched.
        if (list == null || index < 0 || index > list.size()-1) return;

        CustomImageView title_img = (CustomImageView) convertView.findViewById(R.id.title_img);
        TextView textView = (TextView) convertView.findViewById(R.id.title_text);
        ImageView indicator_selected_arrow = (ImageView) convertView.findViewById(R.id.indicator_selected_arrow);

        String imgUrl = list.get(index).getImgUrl();
        // The icon is loaded only when a URL is present, while the title text is always set.
        if (!StringUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(title_img,imgUrl);
        }
        textView.setText(list.get(index).getTitle());
    }

    @Override
    public void onTabSelected(int index, int select, View tab, Context context, ArrayList<Banner> list) {
        super.onTabSelected(index, select, tab, context, list);
        // A selected tab gets the selector background, and an unselected one loses it (the next
        // override sets it to null).
        tab.setBackgroundResource(R.drawable.tab_selector_background);
    }

    @Override
    public void onTabUnselected(int index, int deselect, View tab, Context context, ArrayList<Banner> list) {
        super.onTabUnselected(index, deselect, tab, context, list);
        tab.setBackground(null);
    }

    @Override
    public boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public int getTabHeight(Context context) {
        // Tabs are taller here than the base 40dp.
        return DensityUtils.dip2px(55);
    }

    @Override
    public FrameLayout.LayoutParams createTabLayoutParams(View convertView, Context context, int index, ArrayList<Banner> list){

        // Returns null for a missing list or a bad index, so callers must handle that case.
        if (list == null || index < 0 || index > list.size()-1) return null;
        float tabWidth;
        // Under six tabs, the screen width is split evenly. From six up, each tab is a fixed fifth
        // of the screen, so the strip must scroll. On a 1080px screen, 4 tabs are 270px each and 8
        // tabs are 216px each.
        if(list.size() < 6){
            tabWidth = CommonUtils.getScreenWidth() / (float)list.size();
        } else {
            tabWidth = (float) (CommonUtils.getScreenWidth() / 5.0d);
        }

        FrameLayout.LayoutParams params;
        ViewGroup.LayoutParams parentParams = convertView.getLayoutParams();
        // Existing FrameLayout params are reused and changed in place. Otherwise new ones are made
        // with full height.
        if (parentParams instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) parentParams;
        }else {
            params = new FrameLayout.LayoutParams((int)tabWidth - DensityUtils.dip2px(20), FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // Whatever width the params were created with, the final width is always tabWidth.
        params.width=(int) tabWidth;
        return params;
    }

    @Override
    public Drawable getTabBackground(View convertView) {
        return convertView.getResources().getDrawable(R.drawable.selector_jkj_tab_bg);
    }
}
