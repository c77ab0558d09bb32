/*
 * Binds the product header row of the question list: the title, the cover image, and a cart button
 * shown only while the product is in sale. It has two clicks that go to the list presenter: one
 * starts the add-to-cart flow and the other opens the product detail.
 */
package com.calravo.purchase.qa.msglist;

import android.view.View;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.domain.msglist.QAProductItem;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class QAProductBinder extends BaseAdapterDelegate<QAProductItem, QAListPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.view_header_qalist;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, final QAProductItem item, int position) {
        // A null item or product hides the whole row. The else branch makes the row visible again,
        // because the RecyclerView may reuse a holder that an earlier bind hid.
        if (item == null || item.getProduct() == null) {
            WidgetUtils.setGone(holder.itemView, true);
        } else {
            WidgetUtils.setGone(holder.itemView, false);
            // Uses the same in-sale check QAListPresenter uses to enable asking, so the ask button
            // and the cart button follow the same product state.
            WidgetUtils.setGone(holder.getView(R.id.civ_qa_add_goodscart), item.getProduct().isProductInSell() ? false : true);
            holder.setOnClickListener(R.id.civ_qa_add_goodscart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "questionlist_addcart");
                    // addToCart shows loading and then opens the SKU dialog or a failure toast.
                    getData().addToCart();
                }
            });
            holder.setText(R.id.ctv_qa_product_name, item.getProduct().getProduct_title());
            ImageLoader.getInstance().display((CustomImageView) holder.getView(R.id.civ_qa_product),
                    item.getProduct().getProduct_cover());
            holder.setOnClickListener(R.id.product_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openProductDetail does nothing until the model holds a product.
                    getData().openProductDetail();
                }
            });
        }
    }


}
