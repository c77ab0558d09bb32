/*
 * Specializes the group adapter for PersonalGroupInfo. populate remembers the header info, so
 * updateGroupBanner can later swap its group banner and trigger a rebind. bindGuessYouLike shows
 * either a custom title section, when pageType is "personal_center", or the parent's default
 * binding. In both cases it keeps at most one banner view in banner_container and rebuilds it only
 * when the Group object changes.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.GroupDivider;
import com.calravo.purchase.app.model.PersonalGroupInfo;
import com.calravo.purchase.app.view.GroupView.BannerGroupViewFactory;
import com.calravo.purchase.frontpage.DefaultFrontPage;

import java.util.ArrayList;

public class PersonalGroupAdapter extends GroupHeaderFooterAdapter<PersonalGroupInfo> {

    /**
     * Header info from the last populate call; updateGroupBanner modifies this same object.
     */
    private PersonalGroupInfo personalInfo;
    /**
     * Compared with "personal_center" in bindGuessYouLike. Any other value, including the default
     * empty string, uses the parent's binding.
     */
    public String pageType = "";

    public PersonalGroupAdapter(@NonNull Context context,
                                ItemLoadingHelper itemLoadingHelper,
                                ArrayList<GroupDivider> itemList,
                                PersonalGroupInfo headerInfo, Banner headerBanner, PersonalGroupInfo footerInfo, Banner footerBanner) {
        super(context, itemLoadingHelper, itemList, headerInfo, headerBanner, footerInfo, footerBanner);
    }

    @Override
    protected void populate(ArrayList<GroupDivider> itemList, PersonalGroupInfo headerInfo, Banner headerBanner, PersonalGroupInfo footerInfo, Banner footerBanner) {
        personalInfo = headerInfo;
        super.populate(itemList, headerInfo, headerBanner, footerInfo, footerBanner);
    }

    public void setPageType(String pageType) {

        this.pageType = pageType;

    }

    @Override
    protected void bindGuessYouLike(ViewHolder holder, ViewGroup parent, PersonalGroupInfo item) {
        // A null item changes nothing, so the views keep what they showed before.
        if (item != null) {
            Group groupBanner = item.getGroupBanner();
            ViewGroup container = (ViewGroup) holder.findView(R.id.banner_container);
            String title;
            if (pageType.equals("personal_center")) {
                WidgetUtils.setGone(holder.findView(R.id.common_container), true);
                WidgetUtils.setGone(holder.findView(R.id.custom_guess_you_like_container), false);
                String[] infoList = item.getInfoList();
                // The title is the first infoList entry. A null or empty array, or an empty first
                // entry, falls back to the fixed default title.
                if (infoList != null && infoList.length > 0) {
                    title = infoList[0];
                } else {
                    title = "";
                }
                ((TextView) holder.findView(R.id.tv_guess_you_like)).setText(StringUtils.isEmpty(title) ? "猜你喜欢" : title);
            } else {
                WidgetUtils.setGone(holder.findView(R.id.common_container), false);
                WidgetUtils.setGone(holder.findView(R.id.custom_guess_you_like_container), true);
                super.bindGuessYouLike(holder, parent, item);
            }
            // A banner is built while the container has no children or when the group banner has
            // changed since the last bind. Otherwise the view already added is left in place.
            if (container.getChildCount() <= 0 || container.getTag(R.id.banner_container) != groupBanner) {
                container.removeAllViews();
                // The tag is compared by reference, so an equal but distinct Group object still
                // causes a rebuild.
                container.setTag(R.id.banner_container, groupBanner);
                if (groupBanner != null) {
                    // If the factory returns null, the container stays empty but tagged with this
                    // group banner.
                    View view = new BannerGroupViewFactory<>().createViewWithOption(context, groupBanner, new DefaultFrontPage());
                    if (view != null) {
                        container.addView(view);
                    }
                } else {
                    // With no group banner the container stays empty, so its child count stays 0
                    // and each later bind clears it again.
                    container.removeAllViews();
                }
            }
        }
    }

    public void updateGroupBanner(Group groupBanner) {
        // Does nothing until a non-null header has been populated. notifyDataSetChanged rebinds
        // the rows, and when the banner is a different object, bindGuessYouLike rebuilds the
        // banner view.
        if (personalInfo != null) {
            personalInfo.setGroupBanner(groupBanner);
            notifyDataSetChanged();
        }
    }
}
