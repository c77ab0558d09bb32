/*
 * Binds a Product into a two-column search-result cell. It fills the new price, hides the old
 * price, shows the first mark image and up to two lines of title tags, sets the sale text and side
 * margins by position, and loads an image with a placeholder ratio. The class is also the
 * ChildProvider for the tag layout. bindView stores the product's tags in tagTileList, and
 * getChildView and bindChildView read that field to inflate or refill tag views. Child views built
 * after a bind therefore read whichever list the most recent bind stored in this handler.
 */
package com.calravo.purchase.app.adapter.group;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.color.ColorParser;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.TagTile;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.view.AutoNewLineLayout;

import java.util.List;

public class TwoColumnProductViewHandler extends
        BaseItemViewHandler<Product> implements AutoNewLineLayout.ChildProvider {
    private String newPriceFormat = null;
    private String priceFormat = null;
    /**
     * 销量格式化
     */
    private String saleCountFormat = null;
    private Context context;
    private List<TagTile> tagTileList;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void bindView(ViewGroup parent, ViewHolder viewHolder, Product data, int position) {
        super.bindView(parent, viewHolder, data, position);
        viewHolder.getRootView().getParent();
        if (context != viewHolder.getRootView().getContext()) {
            context = viewHolder.getRootView().getContext();
        }
        // The format strings are re-read from AppManager on every bind.
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        priceFormat = AppManager.getInstance().getString(R.string.price_mode);

        saleCountFormat = AppManager.getInstance().getString(R.string.category_sale_count_mode);

        TextView newPrice = (TextView) viewHolder.findView(R.id.newPriceItemProductTextView);
        newPrice.setText(String.format(newPriceFormat, data.getNewPrice()));
        // The old price is always hidden in this layout.
        WidgetUtils.setGone(viewHolder.findView(R.id.productOldPrice), true);
        if (!CommonUtils.isListEmpty(data.getMarkList())) {
            viewHolder.show(R.id.isMarkItemProduct);
            String mark = data.getMarkList().get(0);
            ImageLoader.getInstance().displayImage((CustomImageView) viewHolder.findView(R.id.isMarkItemProduct), mark);
        } else {
            viewHolder.hide(R.id.isMarkItemProduct);
        }
        // Replaced on each bind; the provider methods below index into this list.
        tagTileList = data.getTitleTagList();
        AutoNewLineLayout layout = (AutoNewLineLayout) viewHolder.findView(R.id.tag_list_view);
        // Minimum and maximum are both 2 lines, with 5dp gaps. The provider is set before the
        // count update so that update can call back into this handler.
        layout.setMaxLine(2);
        layout.setHeightMargin(DensityUtils.dip2px(5));
        layout.setWidthMargin(DensityUtils.dip2px(5));
        layout.setMinLine(2);
        layout.setChildProvider(this);
        // With no tags, the child count is reset to zero so tags from an earlier bind are cleared.
        if (!CollectionUtils.isEmpty(tagTileList)) {
            layout.updateChildCount(tagTileList.size());
        } else {
            layout.updateChildCount(0);
        }
        // Uses the product's sale text when it is non-empty and falls back to the formatted sale
        // count otherwise.
        viewHolder.setText(R.id.productSaleCount, StringUtils.isEmpty(data.getSale()) ? data.getSaleCount(saleCountFormat) : data.getSale());
        // Odd positions get 5dp left and 10dp right margins, even positions 10dp left and 5dp
        // right, both with a 10dp top.
        if (position % 2 != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.findView(R.id.ll_two_columns_product).getLayoutParams();
            layoutParams.setMargins(DensityUtils.dip2px(5), DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(0));
            viewHolder.findView(R.id.ll_two_columns_product).setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.findView(R.id.ll_two_columns_product).getLayoutParams();
            layoutParams.setMargins(DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(5), DensityUtils.dip2px(0));
            viewHolder.findView(R.id.ll_two_columns_product).setLayoutParams(layoutParams);
        }
        // 增加占位图片比例
        ImageLoader.getInstance().displayImage((CustomImageView) viewHolder.findView(R.id.imgItemProduct),
                data.getImgUrl(), R.drawable.loading_product, 30, 2, 1.0F / data.getImgScale());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result_two_product;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_search_result_two_product;
    }

    /**
     * Only delegates to the base, which does nothing.
     */
    @Override
    public void bindViewWithParent(ViewGroup parent, ViewHolder viewHolder, Product data, int position, ViewGroup container) {
        super.bindViewWithParent(parent, viewHolder, data, position, container);
    }

    /**
     * 为标签列表创建子视图
     */
    @Override
    public View getChildView(int position) {
        // Returns null when no tags are stored. Otherwise it inflates a tag view with a null root
        // and fills it from the tag at position.
        CustomTextView tagTextView = null;
        if (!CollectionUtils.isEmpty(tagTileList)) {
            TagTile tagTile = tagTileList.get(position);
            tagTextView = (CustomTextView) LayoutInflater.from(context).inflate(R.layout.item_of_tag_tile, null);
            fillTagView(tagTextView, tagTile);
        }
        return tagTextView;
    }

    @Override
    public void bindChildView(View view, int i) {
        if (!CollectionUtils.isEmpty(tagTileList)) {
            TagTile tagTile = tagTileList.get(i);
            CustomTextView tagTextView = (CustomTextView) view;
            fillTagView(tagTextView, tagTile);
        }
    }

    /**
     * The background must be a GradientDrawable. mutate() keeps the stroke and colour changes from
     * spreading to other views built from the same drawable resource. The border is 1dp wide, and
     * an empty tag text shows as "".
     */
    private void fillTagView(CustomTextView textView, TagTile tagTile) {
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
        gradientDrawable.setStroke(DensityUtils.dip2px(1), ColorParser.parseColor(tagTile.getBorderColor()));
        gradientDrawable.setColor(ColorParser.parseColor(tagTile.getBackColor()));
        textView.setTextColor(ColorParser.parseColor(tagTile.getFontColor()));
        textView.setText(StringUtils.isEmpty(tagTile.getTag()) ? "" : tagTile.getTag());
    }
}
