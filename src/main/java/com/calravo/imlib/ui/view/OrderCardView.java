/*
 * Order card row on the shared card layout: shows the order number as title, along with the
 * product price and product image, and on tap passes the bound message to the chat list's
 * openCard.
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
import com.calravo.imlib.core.message.OrderMessage;

/**
 * An order card the shop sent.
 */
public class OrderCardView extends BaseMessageView {

    public OrderCardView(Context context, ViewGroup parent) {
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
        // A message of another type leaves the three views as they were.
        if (message instanceof OrderMessage) {
            OrderMessage order = (OrderMessage) message;
            titleView.setText(order.getOrderSn());
            priceView.setText(order.getProductPrice());
            ImageLoader.getInstance().display(imageView, order.getProductUrl());
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    // Reads the field set by bind, not the parameter. chatView is null until
                    // setChatView is called, and until then a tap does nothing.
                    chatView.openCard(OrderCardView.this.message);
                }
            }
        });
    }
}
