/*
 * Binds a Container row as a titled grid of tag cells, at most eight, laid out in four lines. Each
 * cell shows a banner's value and reacts to taps. bindView caches the context and margin and wires
 * the grid's size listener. It then sets side padding by position and fills the cells: it inflates
 * new ones when the grid is empty and rebinds the existing children otherwise. onSizeChanged
 * resizes each cell's text view from the grid's size. bindView and each grid's listener both set
 * the shared bannerGrid field before onSizeChanged reads it, so a resize always works on the grid
 * that fired it.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Container;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.widget.LineWithTextView;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.purchase.view.GridBannerView;

/**
 * 热门标签的宫格布局
 */
public class BannerViewHandler extends
        BaseItemViewHandler<Container> implements GridBannerView.SizeChangedListener {

    /**
     * Holds the grid that onSizeChanged resizes; each grid's listener sets it before resizing.
     */
    private GridBannerView bannerGrid;
    private Context context;
    private int margin;

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_result_banners;
    }

    @Override
    public int getSpanLayoutId() {
        return 0;
    }

    @Override
    public void bindView(ViewGroup parent, ViewHolder viewHolder, Container data, int position) {
        super.bindView(parent, viewHolder, data, position);
        // The context is taken from the bound root view and replaced only when the view's context
        // differs.
        if (context != viewHolder.getRootView().getContext()) {
            context = viewHolder.getRootView().getContext();
        }

        // 10dp in pixels, subtracted from each cell's height in onSizeChanged.
        margin = DisplayUtils.dipToPx(context, 10);
        if (context != viewHolder.getRootView().getContext()) {
            context = viewHolder.getRootView().getContext();
        }
        LineWithTextView title = ((LineWithTextView) viewHolder.findView(R.id.banners_title));
        title.setText("热门标签");
        bannerGrid = ((GridBannerView) viewHolder.findView(R.id.banners_container));
        // onSizeChanged divides the grid height by this line count.
        bannerGrid.setLineNum(4);
        // Captured so that this listener can point bannerGrid back at its own grid before
        // resizing, since a later bind may have moved the field to another grid.
        final GridBannerView grid = bannerGrid;
        bannerGrid.setSizeChangedListener(new GridBannerView.SizeChangedListener() {
            @Override
            public void onSizeChanged(int width, int height, int oldW, int oldH) {
                bannerGrid = grid;
                BannerViewHandler.this.onSizeChanged(width, height, oldW, oldH);
            }
        });
        LinearLayout itemView = (LinearLayout) viewHolder.findView(R.id.item_container);

        // 样式的适配
        if (position % 2 != 0) {
            // Odd positions get 5dp on the left and 10dp on the right, even positions the reverse.
            itemView.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(0), DensityUtils.dip2px(10), DensityUtils.dip2px(0));
        } else {
            itemView.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(0), DensityUtils.dip2px(5), DensityUtils.dip2px(0));
        }

        // An empty grid gets fresh cells; a non-empty one has its existing children rebound
        // without being removed.
        if (bannerGrid.getChildCount() == 0) {
            fillBanners(data, bannerGrid, false);
        } else {
            fillBanners(data, bannerGrid, true);
        }
    }

    /**
     * Returns without touching the grid for a null container or an empty list. It also returns
     * when the list holds fewer than 6 beans, so in those cases any cells from an earlier bind
     * keep their old text and listeners.
     */
    private void fillBanners(Container data, GridBannerView bannerGrid, boolean canReuse) {
        // 填充gridBanner
        if (data == null || CollectionUtils.isEmpty(data.getBaseBeanList())) {
            return;
        }
        if (data.getBaseBeanList().size() < 6) {
            return;
        }
        if (!canReuse) {
            bannerGrid.removeAllViews();
        }
        // 因为只有前４行，所以循环中是８个
        int count = Math.min(8, data.getBaseBeanList().size());
        // count caps the cells at 8: 10 beans give 8 cells, 7 beans give 7.
        for (int i = 0; i < count; i++) {
            final BaseBean bean = data.getBaseBeanList().get(i);
            ViewGroup itemView = null;
            // When reusing, only existing children are taken, so a reused grid never grows. An
            // index past the child count leaves itemView null, and that bean is skipped.
            if (canReuse) {
                if (i < bannerGrid.getChildCount()) {
                    itemView = (ViewGroup) bannerGrid.getChildAt(i);
                }
            } else {
                // Inflated with a null root, so the view usually carries no layout params, and the
                // MATCH_PARENT params are then built here.
                itemView = (ViewGroup) LayoutInflater.from(context).inflate(
                        R.layout.item_of_grid_search_result_banner, null);

                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                itemView.setBottom(DensityUtils.dip2px(12));
                bannerGrid.addView(itemView, params);
            }

            // A skipped cell keeps whatever text and click listener it already had.
            if (bean == null || itemView == null) {
                continue;
            }
            // A bean that is not a Banner is passed as null, and bindBannerItem then leaves the
            // cell as it is.
            Banner banner = null;
            if (bean instanceof Banner) {
                banner = (Banner) bean;
            }
            bindBannerItem(itemView, banner, data);
        }
        // Children past count, left over from an earlier bind with more beans, have their text
        // cleared and their click listener removed.
        for (int i = count; i < bannerGrid.getChildCount(); i++) {
            ViewGroup staleView = (ViewGroup) bannerGrid.getChildAt(i);
            ((TextView) staleView.getChildAt(0)).setText("");
            staleView.setOnClickListener(null);
        }
    }

    /**
     * Sets the cell's first child text to the banner value, or to empty when the value is empty,
     * and installs the tap handler. A null banner changes nothing.
     */
    private void bindBannerItem(ViewGroup parent, final Banner banner, final Container data) {

        if (banner != null) {
            ((TextView) parent.getChildAt(0)).setText(StringUtils.isEmpty(banner.getValue()) ? "" : banner.getValue());
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a template, the banner is posted on the default EventBus for
                    // subscribers, and a session stat event is uploaded with its stat URL.
                    if (StringUtils.isEmpty(banner.getTemplate())) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(banner);
                        CalravoStat.uploadSessionEvent(banner.getStatUrl(), "");
                    } else {
                        // With a template, the query's "keyword" is copied into "q" and written
                        // back to the banner before the template starts. For example,
                        // {"keyword":"shoes"} becomes one that also holds "q":"shoes". Any
                        // exception during this is caught, and the tap then does nothing more.
                        try {
                            // 这个使用模板的形式，只是把query中的keyword的值换到q中就行了
                            JSONObject jsonObject = JSON.parseObject(banner.getQuery());
                            jsonObject.put("q", jsonObject.getString("keyword"));
                            banner.setQuery(jsonObject.toJSONString());
                            TemplateUtils.startTemplate(banner);

                        } catch (Exception e) {

                        }

                    }

                }
            });
        }

    }

    /**
     * Does nothing until bindView has set bannerGrid.
     */
    @Override
    public void onSizeChanged(int width, int height, int oldW, int oldH) {
        // 修改每个每个item的大小
        if (bannerGrid != null) {
            // At a density where 10dp is 30px, a width of 720 gives (720-30)/2 = 345px per cell. A
            // height of 400 over 4 lines with a 30px margin gives 100-30 = 70px.
            int childWidth = (width - DensityUtils.dip2px(10)) / 2;
            float childHeight = ((float) height / (float) bannerGrid.getLineNum()) - margin;
            for (int i = 0; i < bannerGrid.getChildCount(); i++) {
                ViewGroup view = (ViewGroup) bannerGrid.getChildAt(i);
                TextView childAt = (TextView) view.getChildAt(0);
                // Requires the cell's text view to sit in a RelativeLayout. Existing params are
                // changed in place, and new ones are created only when none are set.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childAt.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(childWidth, ((int) childHeight));
                } else {
                    layoutParams.width = childWidth;
                    layoutParams.height = (int) childHeight;
                }
                childAt.setLayoutParams(layoutParams);
            }
        }
    }

}
