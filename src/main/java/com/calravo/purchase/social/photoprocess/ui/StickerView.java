/*
 * View contract used by StickerPresenter: it receives sticker groups, reports the isActive flag
 * the presenter checks before updating, and exposes the icon, label and panel of each tab (tag,
 * sticker and filter) for selectTab to restyle.
 */
package com.calravo.purchase.social.photoprocess.ui;

import android.view.View;
import android.widget.ImageView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.social.photoprocess.model.StickerGroup;

import java.util.ArrayList;

public interface StickerView extends RefreshablePage{
    public void showStickerGroups(ArrayList<StickerGroup> stickerList);
    public boolean isActive();
    public ImageView getTagIcon();
    public ImageView getStickerIcon();
    public ImageView getFilterIcon();
    public CustomTextView getTagText();
    public CustomTextView getStickerText();
    public CustomTextView getFilterText();
    public View getTagPanel();
    public View getStickerPanel();
    public View getFilterPanel();
}
