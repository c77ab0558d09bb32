/*
 * Fills one cell of a two-column list from either a product or a banner item. Each bind first sets
 * mirrored side padding from the position's parity and resizes the image area from the screen
 * width. It then branches: products get collection, price, title and mark image, while banners get
 * only their image. Views that one branch hides are switched back by the other, because rows are
 * reused across both item kinds.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.ArrayList;

public class FashionTwoColumnViewHandle extends BaseItemViewHandler<BaseBean> {

	/**
	 * Taken from the bound holder and used for resource lookups in the oversea-title branch.
	 */
	private Context context;
	
	private String newPriceFormat = null;
	
	private String oldPriceFormat = null;
	
	private String saleCountFormat = null;
	
	@Override
	public void bindView(ViewGroup parent, ViewHolder holder, BaseBean item, int position) {
		super.bindView(parent, holder, item, position);
		if (context != holder.getRootView().getContext()) {
			context = holder.getRootView().getContext();
		}
		
		Log.d("ProductTwoColumnsViewHa", "position:" + position);
		
		// Even positions get 5 on the left and 3 on the right, and odd positions get the mirror.
		// Cells at positions 0 and 1 placed side by side therefore leave 3 + 3 between them and 5
		// at each outer edge.
		if(0 == position % 2){
			holder.getRootView().setPadding(DensityUtils.dip2px(5), 0, DensityUtils.dip2px(3), 0);
		}else{
			holder.getRootView().setPadding(DensityUtils.dip2px(3), 0, DensityUtils.dip2px(5), 0);
		}
		// The format strings are read again on every bind, and String.format fills newPriceFormat
		// with getNewPrice.
		newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);

		oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
		
		saleCountFormat = AppManager.getInstance().getString(R.string.sale_count_mode);

		//重新设置图片高度
		LinearLayout r = (LinearLayout) holder.findView(R.id.rlProductTwo);
        // The image area height follows the full screen width: on a 1080 px wide screen, h =
        // (int)(1080 / 1.27f) = 850.
        int w = CommonUtils.getScreenWidth();
        int h = (int) (w / 1.27f);
        ViewGroup.LayoutParams params = r.getLayoutParams();
        params.height = h;
        r.setLayoutParams(params);

        // An item that is neither a product nor a banner gets only padding and height, and its
        // other views stay as the last bind left them.
        if(item.isProduct()){

        	// The product branch shows the fashion row and the banner branch hides it,
        	// so each bind sets it for the current kind.
        	holder.show(R.id.rl_fashion_product);

			// This cast throws ClassCastException if an item reports isProduct() without being a
			// Product.
			Product mProductData = (Product) item;
        	((TextView)holder.findView(R.id.productCollection)).setText(mProductData.getCollection());
        	((TextView)holder.findView(R.id.newPriceItemProductTextView)).setText(String.format(newPriceFormat, mProductData.getNewPrice()));


			final ArrayList<StyleTag> styleTags = mProductData.getStyleTagList();

			if (mProductData.isAbroadModel()) {

				CommonUtils.setTextWithDrawable(context, context.getResources().getDrawable(R.drawable.tag_oversea), mProductData.getTitle(),
						(TextView) holder.findView(R.id.titleItemProductTextView));

			}else{

				holder.setText(R.id.titleItemProductTextView, mProductData.getTitle());
			}

			ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.imgItemProduct), mProductData.getImgUrl(), R.drawable.loading_product);
			// Only the first mark URL is shown. A null or empty list hides the mark view, so a
			// reused row drops an earlier mark.
			if (mProductData.getMarkList() != null && mProductData.getMarkList().size() > 0) {
				holder.show(R.id.isMarkItemProduct);
				String url = mProductData.getMarkList().get(0);
				ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.isMarkItemProduct), url);
			}else{
				holder.hide(R.id.isMarkItemProduct);
			}
		}else if (item.isBanner()){

        	// The banner branch hides both views that the product branch may have
        	// switched, so a reused row does not keep the product state.
        	holder.hide(R.id.rl_fashion_product);
        	holder.hide(R.id.isMarkItemProduct);

        	ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.imgItemProduct), item.getImgUrl(), R.drawable.loading_product);
		}
	}

    @Override
    public int getLayoutId() {
        return R.layout.item_group_two_product_fashion;
    }

	@Override
	public int getSpanLayoutId() {
		return R.layout.item_group_two_product_fashion;
	}
}
