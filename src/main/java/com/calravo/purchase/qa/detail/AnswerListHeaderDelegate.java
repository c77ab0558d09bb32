/*
 * Binds the header row above the answers. It shows the product cover, the product title and the
 * question text. It wires two taps back to the presenter: one adds the product to the cart and the
 * other opens the product detail. The cart button is hidden for products that are not on sale.
 */
package com.calravo.purchase.qa.detail;

import android.view.View;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.domain.detail.AnswerListHeaderModel;

/**
 * 回答详情列表头部
 *
 */
public class AnswerListHeaderDelegate extends BaseAdapterDelegate<AnswerListHeaderModel,AnswerDetailPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.item_header_qa_commit;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder viewHolder, final AnswerListHeaderModel model, int position) {
        // A null model leaves the header unbound; a non-null model also requires getProduct() to
        // be non-null, because every line below dereferences it.
        if (model!=null){
            viewHolder.setText(R.id.ctv_qa_product_name, model.getProduct().getProduct_title());
            ImageLoader.getInstance().displayImage((CustomImageView) viewHolder.getView(R.id.civ_qa_product), model.getProduct().getProduct_cover());
            viewHolder.setText(R.id.ctv_question_text,model.getQuestion_content());
            ((CustomTextView) viewHolder.getView(R.id.ctv_question_text)).getPaint().setFakeBoldText(true);
            // The add-to-cart button is hidden unless the product status is 1, which is the test
            // isProductInSell applies.
            WidgetUtils.setGone(viewHolder.getView(R.id.civ_qa_add_goodscart), !model.getProduct().isProductInSell());

            viewHolder.setOnClickListener(R.id.civ_qa_add_goodscart,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData().addToCart();
                }
            });

            viewHolder.setOnClickListener(R.id.product_item_view,new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData().openProductDetail();
                }
            });
        }
    }
}
