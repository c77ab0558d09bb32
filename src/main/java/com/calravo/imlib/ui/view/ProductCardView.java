/*
 * Product card row on the same card layout as OrderCardView: shows product name, price and image,
 * and on tap passes the bound message to the chat list's openCard.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.ProductMessage;

/**
 * A product card the shop sent.
 */
public class ProductCardView extends BaseMessageView {

    public ProductCardView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_message_card;
    }

    @Override
    protected void onBind(MessageContent message) {
        TextView titleView = (TextView) itemView.findViewById(R.id.card_title);
        TextView priceView = (TextView) itemView.findViewById(R.id.card_price);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.card_image);
        // Only a ProductMessage fills the views; any other type leaves them showing whatever was
        // set before.
        if (message instanceof ProductMessage) {
            ProductMessage product = (ProductMessage) message;
            titleView.setText(product.getProductName());
            priceView.setText(product.getProductPrice());
            ImageLoader.getInstance().display(imageView, product.getProductUrl());
        }
        // Set on the whole row and replaced on each bind; without a chatView from setChatView a
        // tap is ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.openCard(ProductCardView.this.message);
                }
            }
        });
    }
}
