package com.calravo.purchase.social.photoprocess.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.purchase.social.bean.FeedImageTagGroupModel;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.photoprocess.customview.LabelView;
import com.calravo.purchase.social.photoprocess.customview.MyHighlightView;
import com.calravo.purchase.social.photoprocess.customview.MyImageViewDrawableOverlay;
import com.calravo.purchase.social.photoprocess.model.StickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Places tags (labels) and stickers on the photo overlay, and converts tag positions between
 * pixels and the fractions of the square photo that a post stores.
 */
public class OverlayHelper {

    public interface StickerAddCallback {
        void onStickerAdded(StickerItem sticker);
    }

    /** A fraction of the photo side (0..1) to pixels. */
    public static int toPosition(double percent, int size) {
        return (int) (percent * size);
    }

    /** Pixels to a fraction of the photo side; 0 while the side is not known. */
    public static double toPercent(int position, float size) {
        return size <= 0 ? 0 : position / (double) size;
    }

    /** The tags a label shows for a tag group of a post: its tags, or else its links. */
    public static ArrayList<FeedTagModel> convertTagGroup(FeedImageTagGroupModel tagGroup) {
        List<FeedTagModel> tags = tagGroup.getTagList();
        if (tags == null || tags.isEmpty()) {
            tags = tagGroup.getLinkList();
        }
        return tags == null ? new ArrayList<FeedTagModel>() : new ArrayList<FeedTagModel>(tags);
    }

    public static LabelView createLabelView(Context context, ViewGroup container, FeedImageTagGroupModel tagGroup) {
        return new LabelView(context);
    }

    /**
     * Adds the label to the container at left/top and sends its taps and long presses to the
     * overlay's listener.
     */
    public static void placeLabel(final MyImageViewDrawableOverlay overlay, ViewGroup container, final LabelView label,
                                  int left, int top) {
        label.addToGroup(container, left, top, false);
        label.setOnTagClickListener(new LabelView.OnTagClickListener() {
            @Override
            public void onTagTitleClick(View view) {
                onLabelTap(overlay, label);
            }

            @Override
            public void onTagLinkClick(View view) {
                onLabelTap(overlay, label);
            }
        });
        label.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (overlay.getOnDrawableEventListener() != null) {
                    overlay.getOnDrawableEventListener().onLabelLongPress(label);
                }
                return true;
            }
        });
    }

    private static void onLabelTap(MyImageViewDrawableOverlay overlay, LabelView label) {
        if (overlay.getOnDrawableEventListener() != null) {
            overlay.getOnDrawableEventListener().onLabelTap(label);
        }
    }

    public static void removeLabel(MyImageViewDrawableOverlay overlay, ViewGroup container, LabelView label) {
        label.stopAnimation();
        container.removeView(label);
    }

    /**
     * Puts the sticker in the middle of the overlay, at its rate of the overlay's width, selected,
     * and keeps it in highlightViews.
     */
    public static void addSticker(MyImageViewDrawableOverlay overlay, Context context, StickerItem sticker,
                                  StickerAddCallback callback, List<MyHighlightView> highlightViews) {
        Bitmap bitmap = sticker.getBitmap();
        if (bitmap == null) {
            return;
        }
        float width = overlay.getWidth() * sticker.getRate();
        float height = bitmap.getWidth() == 0 ? width : width * bitmap.getHeight() / bitmap.getWidth();
        float left = (overlay.getWidth() - width) / 2;
        float top = (overlay.getHeight() - height) / 2;
        MyHighlightView view = new MyHighlightView(sticker, new RectF(left, top, left + width, top + height));
        highlightViews.add(view);
        overlay.addHighlightView(view);
        if (callback != null) {
            callback.onStickerAdded(sticker);
        }
    }

    /** Draws the stickers, without selection frames, onto the photo being saved. */
    public static void drawHighlights(Canvas canvas, MyImageViewDrawableOverlay overlay, List<MyHighlightView> highlightViews) {
        for (MyHighlightView view : highlightViews) {
            view.draw(canvas, false);
        }
    }
}
