/*
 * Shows a container's first six banners as a grid of tappable cells and sizes them once the grid
 * knows its dimensions. bindView picks padding from the position's parity, registers this handler
 * as the grid's size listener, and then either inflates six fresh cells or rebinds the children
 * already present. While the grid is unmeasured, sizing and image loading wait for onSizeChanged,
 * which reads the container field. Both paths therefore rely on state kept from the last bind. A
 * tap opens the banner's template and reports each of the container's statistics keys.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Container;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.GridBannerView;

import java.util.List;

public class MultiBannerViewHandle extends BaseItemViewHandler<Container> implements GridBannerView.SizeChangedListener {
    
    /**
     * These fields hold the most recently bound item. onSizeChanged sizes cells for whatever
     * container was bound last.
     */
    private GridBannerView bannerGrid;
    
    private Context        context;
    
    private Container container;
    
    /**
     * Holds 10 dp in pixels, recomputed on every bind, and is subtracted from each cell height in
     * bindBanner and onSizeChanged.
     */
    private int            bannerPadding = 0;
    
    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, Container item, int position) {
        super.bindView(parent, holder, item, position);
        // A missing holder or root view ends the bind before any field is updated.
        if (holder == null || holder.getRootView() == null) {
            return;
        }
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }
        bannerPadding = DisplayUtils.dipToPx(context, 10);
        container = item;
        bannerGrid = (GridBannerView) holder.findView(R.id.rl_container);
        // Registers this handler with the grid just found, so that grid's size changes reach
        // onSizeChanged.
        bannerGrid.setSizeChangedListener(this);

        // Odd positions get 5 on the left and 10 on the right, even positions get 10 on the left
        // and 5 on the right, and top and bottom stay 0.
        if(position % 2 != 0){
            bannerGrid.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(0), DensityUtils.dip2px(10), DensityUtils.dip2px(0));
        }else {
            bannerGrid.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(0), DensityUtils.dip2px(5), DensityUtils.dip2px(0));
        }

        // An empty grid has never had its cells inflated, so fillBanners builds them; otherwise
        // the existing children are rebound.
        if (bannerGrid.getChildCount() == 0) {
            fillBanners(item, bannerGrid, false);
        } else {//复用的时候，应该过滤重复view，只姐绑定数据，提高性能
            fillBanners(item, bannerGrid, true);
        }
    }
    
    /**
     * Does nothing unless the container holds at least six beans, so a reused grid with fewer
     * beans keeps its previous cells and data. Only indexes 0 to 5 are used, and any extra beans
     * are ignored.
     */
    private void fillBanners(Container rootViewHandler, ViewGroup bannerGrid, boolean isReuse) {
        if (rootViewHandler != null && !CollectionUtils.isEmpty(rootViewHandler.getBaseBeanList()) && rootViewHandler.getBaseBeanList().size() >= 6) {
            if (!isReuse) {
                bannerGrid.removeAllViews();
            }
            for (int i = 0; i < 6; i++) {
                BaseBean item = rootViewHandler.getBaseBeanList().get(i);
                ViewGroup itemView = null;
                if (isReuse) {
                    // On reuse, an index past the current child count yields no view, and that
                    // slot is skipped.
                    if (i < bannerGrid.getChildCount()) {
                        itemView = (ViewGroup) bannerGrid.getChildAt(i);
                    }
                } else {
                    // Inflating with a null root leaves the cell without layout params. The
                    // MATCH_PARENT fallback below is what it gets until onSizeChanged gives it a
                    // fixed size.
                    itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_of_grid_banner, null);
                    ViewGroup.LayoutParams itemLp = itemView.getLayoutParams();
                    if (itemLp == null) {
                        itemLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    bannerGrid.addView(itemView, itemLp);
                }
                if (item == null || itemView == null) {
                    continue;
                }
                // A bean that is not a Banner is passed as null, and bindBanner then leaves that
                // cell as it was.
                Banner mBannerData = item instanceof Banner ? (Banner) item : null;
                bindBanner(itemView, mBannerData, rootViewHandler);
            }
        }
    }
    
    /**
     * Reads the cell's child 0 as the image and child 1 as the title; any other child order fails
     * the casts.
     */
    private void bindBanner(ViewGroup parent,final Banner banner,final Container container) {
        if (banner != null) {
            final TextView bannerTitle = (TextView) parent.getChildAt(1);
            bannerTitle.setText(StringUtils.isEmpty(banner.getTitle()) ? "" : banner.getTitle());
            
            // Before the first measure, sizing and image loading are skipped here. onSizeChanged
            // does both once the grid has dimensions.
            if (parent.getMeasuredHeight() != 0) {
                String title = banner.getTitle();
                CustomImageView bannerIv = (CustomImageView) parent.getChildAt(0);
                // For a 300 px cell with bannerPadding 30 and a 40 px title, the image gets 300 -
                // 30 - 40 = 230 px; with no title it gets 270.
                int h = parent.getHeight() - bannerPadding;
                int w = parent.getWidth();
                if (StringUtils.isEmpty(title)) {
                    layoutBannerViews(w, h, bannerIv, bannerTitle);
                } else {
                    layoutBannerViews(w, h - bannerTitle.getHeight(), bannerIv, bannerTitle);
                }
                ImageLoader.getInstance().loadImage(bannerIv, StringUtils.isEmpty(banner.getImgUrl()) ? "" : banner.getImgUrl(),
                        R.drawable.loading_banner);
            }
            
            // The listener is replaced on every bind and uses the banner and container passed in,
            // not the fields. A tap therefore reports the data of the bind that set the listener.
            parent.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {                    
                    TemplateUtils.startTemplate(context, banner.getTemplate(),
                            banner.getQuery());
                    List<String> umeng = container.getUmengList();
                    for (String umengKey : umeng) {
                        UmengStat.trackEvent(v.getContext(), umengKey);
                    }
                }
            });
        }
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.layout_of_multi_banner;
    }
    
    /**
     * Empty, because this handler does all its binding in bindView.
     */
    @Override
    public void bindViewWithParent(ViewGroup parent, ViewHolder holder, Container item, int position, ViewGroup parentViewHandler) {
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (bannerGrid != null) {
            int itemW = (w - DensityUtils.dip2px(25)) / 2;
            float itemH = h / 3f - bannerPadding;
            float scale = itemH / itemW;
            float bannerImgHeight = (int) itemH;
            for (int i = 0; i < bannerGrid.getChildCount(); i++) {
                // Cells without a matching bean keep their size and image, as do all cells when no
                // container is bound.
                if (container == null || CollectionUtils.isEmpty(container.getBaseBeanList())
                        || i >= container.getBaseBeanList().size()) {
                    continue;
                }
                ViewGroup itemView = (ViewGroup) bannerGrid.getChildAt(i);

                ViewGroup.LayoutParams itemLp = new ViewGroup.LayoutParams(itemW, (int) itemH);
                itemView.setLayoutParams(itemLp);
                TextView bannerTitle = (TextView) itemView.getChildAt(1);
                // A title that has not been measured yet reads 0 and takes nothing from the image
                // height. With a 40 px title, the image gets 270 - 40 = 230 px and scale 230 / 502
                // ≈ 0.46.
                int tH = bannerTitle.getMeasuredHeight();
                String title = container.getBaseBeanList().get(i).getTitle();
                if(!StringUtils.isEmpty(title)){
                    scale = (itemH - tH)/itemW;
                    bannerImgHeight = itemH - tH;
                } else {
                    scale = itemH / itemW;
                    bannerImgHeight = (int) itemH;
                }
                CustomImageView bannerIv = (CustomImageView) itemView.getChildAt(0);
                layoutBannerViews(itemW, (int) bannerImgHeight, bannerIv, bannerTitle);
                ImageLoader.getInstance().loadImage(bannerIv,container.getBaseBeanList().get(i).getImgUrl() == null ? "":container.getBaseBeanList().get(i).getImgUrl(),
                        R.drawable.loading_banner,itemW, scale);

            }
        }
    }
    
    /**
     * Gives the image exactly w by h and the title width w, reusing params already on the views.
     * The casts require both views to sit in a RelativeLayout.
     */
    private void layoutBannerViews(int w, int h, CustomImageView bannerIv, TextView bannerTitle) {
        RelativeLayout.LayoutParams bannerLp = (RelativeLayout.LayoutParams) bannerIv.getLayoutParams();
        if (bannerLp == null) {
            bannerLp = new RelativeLayout.LayoutParams(w, h);
        } else {
            bannerLp.height = h;
            bannerLp.width = w;
        }
        bannerIv.setLayoutParams(bannerLp);
        
        RelativeLayout.LayoutParams bannerTitleLp = (RelativeLayout.LayoutParams) bannerTitle.getLayoutParams();
        if (bannerTitleLp == null) {
            bannerTitleLp = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            bannerTitleLp.width = w;
        }
        bannerTitle.setLayoutParams(bannerTitleLp);
    }

	@Override
	public int getSpanLayoutId() {
		return R.layout.layout_of_multi_banner;
	}
}
