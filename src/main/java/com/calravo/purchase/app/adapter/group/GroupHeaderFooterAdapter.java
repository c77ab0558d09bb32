/*
 * Builds the flat list of extra rows shown around a group's items: header info text, header
 * banner, footer info, footer banner and dividers. populate first sets insertPosition from the
 * header parts that are present, then appends rows in a fixed order: header info, header banner,
 * footer info, footer banner, dividers. Each row's HeaderType ordinal indexes layoutIds, which
 * gives both its view type and its layout. bindView then switches on that type to fill the view.
 * layoutIds must follow the HeaderType order.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.adapter.base.InsertedItemsAdapter;
import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.GroupDivider;
import com.calravo.purchase.app.model.GroupInfo;
import com.calravo.purchase.app.model.HeaderItemData;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.ArrayList;

/**
 * 通用分组尾部的Adapter
 */
public class GroupHeaderFooterAdapter<G extends GroupInfo> extends
        InsertedItemsAdapter<HeaderItemData> {

    /**
     * Kept for populate, which appends one DIVIDER row per entry after all info and banner rows.
     */
    private ArrayList<GroupDivider> dividers;

    public GroupHeaderFooterAdapter(@NonNull Context context, ItemLoadingHelper loadingHelper,
            ArrayList<GroupDivider> dividers, G headerInfo,
            Banner headerBanner, G footerInfo, Banner footerBanner) {
        // The base starts with an empty list that populate fills. The last argument is 1 when
        // headerInfo exists, else 0.
        super(context, new ArrayList<HeaderItemData>(), null, loadingHelper,
                headerInfo == null ? 0 : 1);

        populate(dividers, headerInfo, headerBanner, footerInfo, footerBanner);
    }

    protected void populate(ArrayList<GroupDivider> dividers, G headerInfo, Banner headerBanner,
            G footerInfo, Banner footerBanner) {
        this.dividers = dividers;
        // insertPosition counts the header rows: one for an info entry and one for a banner. Info
        // and banner give 2, either alone gives 1, and neither gives 0.
        if (headerInfo == null || headerInfo.getInfoList().length == 0) {
            if(headerBanner == null) {
                insertPosition = 0;
            } else {
                insertPosition = 1;
            }
        } else if (headerBanner == null) {
            insertPosition = 1;
        } else {
            insertPosition = 2;
        }
        // Must run before any row is looked up, since getItemLayoutId indexes layoutIds.
        initLayoutIds();
        addInfoAndBanners(headerInfo, headerBanner, footerInfo, footerBanner);
        if (!CommonUtils.isListEmpty(this.dividers)) {
            for (int i = 0; i < this.dividers.size(); i++) {
                // Only dividers with direction 1 raise insertPosition, yet every divider is
                // appended. For example, info plus banner with dividers of direction 1 and 2 ends
                // at 3 with two DIVIDER rows.
                if (this.dividers.get(i).getDirection() == 1) {
                    insertPosition += 1;
                }
                addDivider(this.dividers.get(i));
            }
        }
    }

    /**
     * 在头部添加间隔模块
     * 
     * @param divider
     */
    private void addDivider(GroupDivider divider) {
        items.add(new HeaderItemData(divider, HeaderType.DIVIDER));
    }

    private void addInfoAndBanners(G headerInfo, Banner headerBanner, G footerInfo,
            Banner footerBanner) {
        // Only the first info entry is used.
        if (headerInfo != null && headerInfo.getInfoList().length > 0) {
            int style = headerInfo.getStyle();
            String info = headerInfo.getInfoList()[0];
            if (!TextUtils.isEmpty(info)) {
                addHeaderInfo(style, info, headerInfo, footerInfo);
            } else {
                // No info row is added for empty text, so the count from populate drops by one.
                // For example, info plus banner goes from 2 to 1.
                subtractPosition(1);
            }
        }
        if (headerBanner != null) {
            items.add(new HeaderItemData(headerBanner, HeaderType.HEADERBANENR));
        }
        // Unlike the header, empty footer text just adds no row and leaves insertPosition
        // unchanged.
        if (footerInfo != null) {
            int style = footerInfo.getStyle();
            String info = footerInfo.getInfoList()[0];
            if (!TextUtils.isEmpty(info)) {
                addFooterInfo(style, info);
            }
        }
        if (footerBanner != null) {
            items.add(new HeaderItemData(footerBanner, HeaderType.FOOTERBANNER));
        }
    }

    // 添加头部之前减小add产生的偏移
    private void subtractPosition(int index) {
        // Clamped at zero; for example, insertPosition 0 minus 1 stays 0.
        int result = insertPosition - index;
        if (result < 0) {
            insertPosition = 0;
        } else {
            insertPosition = result;
        }
    }

    private void addFooterInfo(int style, String info) {
        // Only styles 1 to 4 add a row; any other style adds no footer row.
        if (style == 1) {
            items.add(new HeaderItemData(info, HeaderType.FOOTERINFO_LEFT));
        }
        if (style == 2) {
            items.add(new HeaderItemData(info, HeaderType.FOOTERINFO_MID));
        }
        if (style == 3) {
            items.add(new HeaderItemData(info, HeaderType.FOOTERINFO_RIGHT));
        }
        if (style == 4) {
            items.add(new HeaderItemData(info, HeaderType.FOOTERINFO_IMAGE));
        }
    }

    protected void addHeaderInfo(int style, String info, GroupInfo headerInfo, GroupInfo footerInfo) {
        // Style 7 stores the whole headerInfo rather than the string, because bindGuessYouLike
        // reads its info list. Unknown styles fall back to the left layout.
        if (style == 1) {
            items.add(new HeaderItemData(info, HeaderType.HEADERINFO_LEFT));
        } else if (style == 2) {
            items.add(new HeaderItemData(info, HeaderType.HEADERINFO_MID));
        } else if (style == 6) {
            items.add(new HeaderItemData(info, HeaderType.HEADERINFO_SECOND_MID));
        } else if (style == 3) {
            items.add(new HeaderItemData(info, HeaderType.HEADERINFO_RIGHT));
        } else if (style == 4) {
            items.add(new HeaderItemData(info, HeaderType.HEADERINFO_IMAGE));
        } else if (style == 5) {
            items.add(new HeaderItemData(info, HeaderType.HEADERINFO_COLOR_TEXT));
        } else if (style == 7) { // 猜你喜欢
            items.add(new HeaderItemData(headerInfo, HeaderType.HEADERINFO_GUESS_YOU_LIKE));
        } else {
            items.add(new HeaderItemData(info, HeaderType.HEADERINFO_LEFT));
        }
    }

    /**
     * Ordinals index layoutIds, so adding or reordering constants needs the same change in
     * initLayoutIds.
     */
    public enum HeaderType {
        HEADERINFO_LEFT,
        HEADERINFO_MID,
        HEADERINFO_SECOND_MID,
        HEADERINFO_RIGHT,
        HEADERINFO_IMAGE,
        HEADERINFO_COLOR_TEXT,
        HEADERBANENR,
        HEADERINFO_GUESS_YOU_LIKE,
        FOOTERINFO_LEFT,
        FOOTERINFO_MID,
        FOOTERINFO_RIGHT,
        FOOTERINFO_IMAGE,
        FOOTERBANNER,
        DIVIDER
    }

    protected void initLayoutIds() {
        // One layout per HeaderType, in ordinal order; for example, DIVIDER (ordinal 13) maps to
        // group_divider.
        layoutIds = new int[]{
                R.layout.group_header_info_left,
                R.layout.group_header_info_mid,
                R.layout.group_header_info_mid_second_style,
                R.layout.group_header_info_right,
                R.layout.group_header_info_image,
                R.layout.group_header_info_color,
                R.layout.group_header_banner,
                R.layout.view_guess_you_like,
                R.layout.group_footer_info_left, 
                R.layout.group_footer_info_mid,
                R.layout.group_footer_info_right, 
                R.layout.group_footer_info_image,
                R.layout.group_footer_banner,
                R.layout.group_divider};
    }

    @Override
    protected int getBaseItemViewType(int position) {
        // The view type is the layout id itself, so rows with the same layout share recycled
        // views.
        return getItemLayoutId(position);
    }

    @Override
    protected int getItemLayoutId(int position) {
        HeaderItemData item = getItemData(position);
        return layoutIds[item.type.ordinal()];
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {
        HeaderItemData item = getItemData(position);
        switch (item.type) {
            case HEADERINFO_LEFT:
                // Each cast matches what the add methods stored for that type: a String for info
                // rows, a Banner for banners, G for guess-you-like and a GroupDivider for
                // dividers.
                bindHeaderInfoLeft(holder, parent, (String)item.data);
                break;
            case HEADERINFO_MID:
                bindHeaderInfoMid(holder, parent, (String)item.data);
                break;
            case HEADERINFO_SECOND_MID:
                bindHeaderInfoSecondMid(holder, parent, (String)item.data);
                break;
            case HEADERINFO_RIGHT:
                bindHeaderInfoRight(holder, parent, (String)item.data);
                break;
            case HEADERINFO_IMAGE:
                bindHeaderUpdateDate(holder, parent, (String)item.data);
                break;
            case HEADERBANENR:
                bindHeaderBanner(holder, parent, (Banner)item.data);
                break;
            case HEADERINFO_GUESS_YOU_LIKE:
                bindGuessYouLike(holder, parent, (G)item.data);
                break;
            case FOOTERINFO_LEFT:
                bindFooterInfoLeft(holder, parent, (String)item.data);
                break;
            case FOOTERINFO_MID:
                bindFooterInfoMid(holder, parent, (String)item.data);
                break;
            case FOOTERINFO_RIGHT:
                bindFooterInfoRight(holder, parent, (String)item.data);
                break;
            case FOOTERINFO_IMAGE:
                bindFooterInfoImage(holder, parent, (String)item.data);
                break;
            case FOOTERBANNER:
                bindFooterBanner(holder, parent, (Banner)item.data);
                break;
            case DIVIDER:
                bindDivider(holder, parent, (GroupDivider)item.data);
                break;
            // HEADERINFO_COLOR_TEXT has no case, so its layout is shown as inflated, with no data
            // bound.
            default:
                break;
        }
    }

    /**
     * 猜你喜欢单独处理
     * 
     * @param holder
     * @param parent
     * @param data
     */
    protected void bindGuessYouLike(ViewHolder holder, ViewGroup parent, G data) {
        if (data != null && data.getInfoList() != null) {
            // Shows the first info entry, or an empty string.
            holder.setText(R.id.left_title, TextUtils.isEmpty(data.getInfoList()[0]) ? "" : data.getInfoList()[0]);
            View groupTitleView = holder.findView(R.id.left_title);
            ViewGroup.LayoutParams lparams = groupTitleView.getLayoutParams();
            // Params that are not LinearLayout params are replaced with wrap_content ones, so the
            // 12dp left margin can always be set.
            if(lparams == null || !(lparams instanceof LinearLayout.LayoutParams)){
                lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            ((LinearLayout.LayoutParams)lparams).setMargins(DensityUtils.dip2px(12), 0, 0, 0);
            groupTitleView.setLayoutParams(lparams);
        }
    }

    private void bindDivider(ViewHolder holder, ViewGroup parent, GroupDivider divider) {
        View dividerView = holder.findView(R.id.groupDivider);
        // The colour is stored without the leading '#', e.g. "f5f5f5" becomes "#f5f5f5";
        // Color.parseColor throws IllegalArgumentException on a malformed value. The height is in
        // dp and converted to pixels.
        int color = Color.parseColor("#" + divider.getBackgroundColor());
        int height = divider.getHeight();
        dividerView.setBackgroundColor(color);
        ViewGroup.LayoutParams lp = dividerView.getLayoutParams();
        lp.height = DensityUtils.dip2px(height);
        dividerView.setLayoutParams(lp);
    }

    protected void bindHeaderInfoLeft(ViewHolder holder, ViewGroup parent, String data) {
        // Empty text is skipped, leaving a recycled view's previous text in place; the mid and
        // right variants below set whatever they get.
        if (!TextUtils.isEmpty(data)) {
            holder.setText(R.id.group_header_info_text, data);
        }
    }

    protected void bindHeaderInfoRight(ViewHolder holder, ViewGroup parent, String data) {
        holder.setText(R.id.group_header_info_text, data);
    }

    protected void bindHeaderInfoMid(ViewHolder holder, ViewGroup parent, String data) {
        holder.setText(R.id.group_header_info_text, data);
    }

    protected void bindHeaderInfoSecondMid(ViewHolder holder, ViewGroup parent, String data) {
        holder.setText(R.id.group_header_info_text, data);
    }

    protected void bindHeaderUpdateDate(ViewHolder holder, ViewGroup parent, String data) {
        if (!TextUtils.isEmpty(data)) {
            holder.setText(R.id.headerModuleUpdateDate, data);
        }
    }

    protected void bindHeaderBanner(ViewHolder holder, ViewGroup parent, final Banner banner) {
        CustomImageView bannerImage = (CustomImageView)holder.findView(R.id.banner_image);
        // The last argument is the reciprocal of the banner's image scale, with loading_product as
        // the placeholder.
        ImageLoader.getInstance().displayImage(bannerImage, banner.getImgUrl(), R.drawable.loading_product, 16, 1,
                1 / banner.getImgScale());
        // The listener is reset on each bind so a recycled row opens the template of the banner it
        // now shows.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TemplateUtils.startTemplate(banner);
            }
        });
    }

    protected void bindFooterInfoLeft(ViewHolder holder, ViewGroup parent, String data) {
        if (!TextUtils.isEmpty(data)) {
            holder.setText(R.id.footer_home_list, data);
        }
    }

    protected void bindFooterInfoImage(ViewHolder holder, ViewGroup parent, String data) {
        holder.setText(R.id.footer_home_list, data);
    }

    protected void bindFooterInfoRight(ViewHolder holder, ViewGroup parent, String data) {
        holder.setText(R.id.footer_home_list, data);
    }

    protected void bindFooterInfoMid(ViewHolder holder, ViewGroup parent, String data) {
        holder.setText(R.id.footer_home_list, data);
    }

    protected void bindFooterBanner(ViewHolder holder, ViewGroup parent, final Banner banner) {
        CustomImageView bannerImage = (CustomImageView)holder.findView(R.id.banner_image);
        ImageLoader.getInstance().displayImage(bannerImage, banner.getImgUrl(), R.drawable.loading_product, 16, 1, 1/banner.getImgScale());
        holder.getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TemplateUtils.startTemplate(banner);
            }
        });
    }

    public void addGroupInfo(GroupInfo footerInfo) {
        // Appends after everything populate added, uses only the first info entry and does not
        // change insertPosition; styles outside 1 to 4 add nothing.
        addFooterInfo(footerInfo.getStyle(), footerInfo.getInfoList()[0]);
    }

    public void addFooterBanner(Banner footerBanner) {
        // A null banner is ignored.
        if (footerBanner != null) {
            items.add(new HeaderItemData(footerBanner, HeaderType.FOOTERBANNER));
        }
    }

}
