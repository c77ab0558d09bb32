/*
 * Text bubble row on the im_message_text layout; TextSendView reuses it unchanged, since the base
 * bind places the bubble by direction.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.TextMessage;

/**
 * A text message in a bubble; the side follows the message direction.
 */
public class TextReceiveView extends BaseMessageView {

    public TextReceiveView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_message_text;
    }

    @Override
    protected void onBind(MessageContent message) {
        TextView textView = (TextView) itemView.findViewById(R.id.message_text);
        // A TextMessage shows getText; any other message shows its raw getContent.
        textView.setText(message instanceof TextMessage ? ((TextMessage) message).getText() : message.getContent());
    }
}
