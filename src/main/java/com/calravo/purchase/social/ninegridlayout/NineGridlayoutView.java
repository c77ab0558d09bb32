/*
 * Lays out up to nine image cells in a grid of at most three rows and three columns, each cell a
 * third of the content width. setDatas hides the view when there is no data. Otherwise it picks
 * rows and columns, grows or shrinks the child list to the capped count, and calls layoutChildren.
 * layoutChildren sets the view's height, places each child with layout() and binds its image and
 * click handler. The page tag and attention position stored by setDatas are read when a cell is
 * tapped.
 */
package com.calravo.purchase.social.ninegridlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.util.List;

/**
 * 最多是一个 3行3列的布局
 */
public class NineGridlayoutView extends ViewGroup {

    /**
     * 相邻子view之间的间隙,默认为6.5dp
     */
    private float gap = 6.5F;
    /**
     * 底层容器的宽度,默认当成是满屏来计算至少最小宽度
     */
    private int contentWidth = CommonUtils.getScreenWidth() - DisplayUtils.dipToPx(getContext(), 20.0F);
    /**
     * 行 列数
     */
    private int rows, columns;
    /**
     * 更新的数据
     */
    private List<FeedImageModel> imageModels;
    /**
     * 原始的数据
     */
    private List datas;
    /* 页面标识 */
    private String pageTag;
    /* 关注位置 */
    private int attentionPosition;


    public NineGridlayoutView(Context context) {
        super(context);
    }

    public NineGridlayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Child positions are set directly in layoutChildren when data is bound, so nothing is done
     * here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * 设置数据
     */
    public void setDatas(List<FeedImageModel> datas, String pageTag, int attentionPosition) {
        // Null or empty data hides the view and returns before any field or child changes, so the
        // previous images stay attached while hidden.
        if (datas == null || datas.isEmpty()) {
            WidgetUtils.setGone(this, true);
            return;
        } else {
            WidgetUtils.setGone(this, false);
        }
        imageModels = datas;
        this.pageTag = pageTag;
        this.attentionPosition = attentionPosition;
        // rows and columns must be set before layoutChildren, which uses them for the height and
        // for cell positions.
        computeLayout(datas.size());
        if (this.datas == null) {
            // On the first bind, one child is created per image, at most nine. Later binds only
            // adjust the existing children.
            for (int i = 0; i < datas.size() && i < 9; i++) {
                addView(createImageView(), generateDefaultLayoutParams());
            }
        } else {
            // Both counts are capped at nine to match the child count. For example, going from 12
            // images to 5 compares 9 with 5 and removes four children, while going from 2 to 5
            // adds three.
            int oldListCount = this.datas.size();
            if (oldListCount > 9) {
                oldListCount = 9;
            }
            int newListCount = datas.size();
            if (newListCount > 9) {
                newListCount = 9;
            }
            if (oldListCount > newListCount) {//老数据大于新的数据，
                removeViews(newListCount - 1, oldListCount - newListCount);
            } else if (oldListCount < newListCount) { // 老数据小于新数据
                for (int i = 0; i < newListCount - oldListCount; i++) {
                    addView(createImageView(), generateDefaultLayoutParams());
                }
            }

        }
        // Stored before layoutChildren, which takes the image count from this list.
        this.datas = datas;
        layoutChildren();
    }

    /**
     * 计算最简布局 包括几行几列
     */
    private void computeLayout(int childCount) {
        // Picks the smallest grid for the count: 1 to 3 images give one row of that many columns,
        // 4 gives 2x2, 5 or 6 give 2x3, and 7 or more give 3x3.
        if (childCount <= 3) {
            rows = 1;
            columns = childCount;
        } else if (childCount <= 6) {
            rows = 2;
            columns = 3;
            if (childCount == 4) {
                columns = 2;
            }
        } else {
            rows = 3;
            columns = 3;
        }
    }

    /**
     * 摆放每一个view
     */
    private void layoutChildren() {
        CustomImageView imageview;
        int oldListCount = datas.size();
        if (oldListCount > 9) {
            oldListCount = 9;
        }
        // 宽度三等分
        int widthSize = (contentWidth - DisplayUtils.dipToPx(getContext(), gap) * 2) / 3;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        //重新调整大小
        layoutParams.height = rows * widthSize + DisplayUtils.dipToPx(getContext(), gap) * (rows - 1);
        setLayoutParams(layoutParams);

        for (int i = 0; i < oldListCount; i++) {
            imageview = (CustomImageView) getChildAt(i);
            if (imageview == null) {
                break;
            } else {
                ImageLoader.getInstance().displayImage(imageview, imageModels.get(i).getImgUrl(), R.drawable.social_feed_default_bg);
                // The cell's row and column, times the cell size plus the gap, give its top-left
                // corner. For example, index 4 in a 3-column grid is row 1, column 1.
                int[] cell = indexToCell(i);
                int left = cell[1] * (widthSize + DisplayUtils.dipToPx(getContext(), gap));
                int top = cell[0] * (widthSize + DisplayUtils.dipToPx(getContext(), gap));
                int right = left + widthSize;
                int bottom = top + widthSize;
                imageview.layout(left, top, right, bottom);
                // Template, query and index are captured now. pageTag and attentionPosition are
                // read from the fields at tap time, so they reflect the latest setDatas call.
                final String template = imageModels.get(i).getTemplate();
                final String query = imageModels.get(i).getQuery();
                final int position = i;
                imageview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击view后
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_pic");
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_picscroll");
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_mypic_feedclick");
                        Logger.debug("tttt", position + "===点击的那个图片==");
                        Bundle bundle = TemplateUtils.createBasicBundle(template, query, pageTag, "LIST_TEXT");
                        bundle.putInt("FEED_CLICK_ATTENTION_POSITION", attentionPosition);
                        // The tapped image's index is sent one-based.
                        bundle.putInt("KEY_DEED_CLICK_IAMGEVIEW_POSITION", position + 1);
                        TemplateUtils.startTemplate(getContext(), -1, bundle);
                        if (getContext() instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity) getContext(), false);
                        }
                    }
                });

            }
        }

    }

    /**
     * [0] 行 ;[1] 列 通过层级 角标计算行列 从零开始
     */
    private int[] indexToCell(int index) {
        int[] cell = new int[2];
        // Scans the grid row by row for the cell whose row-major index equals index. For example,
        // index 3 with two columns gives row 1, column 1. An index beyond rows*columns leaves [0,
        // 0].
        OUT:
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (i * columns + j == index) {
                    cell[0] = i;
                    cell[1] = j;
                    break OUT;
                }
            }
        }
        return cell;
    }

    public float getGap() {
        return gap;
    }

    public void setGap(float gap) {
        // The new gap takes effect at the next layoutChildren call, where it is converted from dp
        // to pixels.
        this.gap = gap;
    }

    private CustomImageView createImageView() {
        CustomImageView imageview = new CustomImageView(getContext());
        // Each cell fades its image in and center-crops it to fill the square cell.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        imageview.setHierarchy(hierarchy);
        imageview.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return imageview;
    }
}
