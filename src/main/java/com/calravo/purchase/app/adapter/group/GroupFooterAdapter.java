/*
 * Footer variant of the header/footer adapter that passes all section data to its parent and
 * renders the middle info row from a text string. Callers can attach a click listener to that row
 * or drop it from the item list.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.GroupDivider;
import com.calravo.purchase.app.model.GroupInfo;
import com.calravo.purchase.app.model.HeaderItemData;

import java.util.ArrayList;

/**
 * Footer adapter
 */
public class GroupFooterAdapter extends GroupHeaderFooterAdapter<GroupInfo> {
    /**
     * Stays null if setFooterClickListener is never called. It is read at bind time, so it must be
     * set before the middle row is bound for the listener to take effect.
     */
    private View.OnClickListener footerClickListener;

    public GroupFooterAdapter(@NonNull Context context, ItemLoadingHelper itemLoadingHelper, ArrayList<GroupDivider> dividers, GroupInfo groupInfo, Banner productBannerInfo,
                              GroupInfo hintInfo, Banner brandBannerInfo) {
        super(context, itemLoadingHelper, dividers, groupInfo, productBannerInfo, hintInfo, brandBannerInfo);
    }

    /**
     * 设置Footer中间信息条的点击监听
     */
    public void setFooterClickListener(View.OnClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    @Override
    public void initLayoutIds() {
        super.initLayoutIds();
    }

    @Override
    protected void bindFooterInfoMid(ViewHolder holder, ViewGroup itemParent, String text) {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the whole row root. The
        // VISIBLE branch restores the root because holders are reused.
        if (TextUtils.isEmpty(text)) {
            holder.getRootView().setVisibility(View.GONE); // 文本为空则不显示
        } else {
            holder.getRootView().setVisibility(View.VISIBLE);
            holder.setText(R.id.footer_home_list, text);
            holder.findView(R.id.rl_footer_mid).setOnClickListener(footerClickListener);
        }
    }

    /**
     * 移除Footer中间的信息项
     */
    public void removeMidFooter() {
        // Removes only the first FOOTERINFO_MID entry. The break right after remove stops the
        // for-each loop before its iterator would touch the modified list and throw
        // ConcurrentModificationException.
        for (HeaderItemData item : items) {
            if (item.type == HeaderType.FOOTERINFO_MID) {
                items.remove(item);
                break;
            }
        }
    }
}
