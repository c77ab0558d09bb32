package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.TextMessage;

/**
 * The notice that a waiter has taken the conversation.
 */
public class ConversationStartView extends BaseMessageView {

    public ConversationStartView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_message_tip;
    }

    @Override
    protected void onBind(MessageContent message) {
        TextView tipView = (TextView) itemView.findViewById(R.id.message_text);
        if (message instanceof SysCommandMessage) {
            tipView.setText(((SysCommandMessage) message).getInfo());
        } else if (message instanceof TextMessage) {
            tipView.setText(((TextMessage) message).getText());
        } else {
            tipView.setText(message.getContent());
        }
    }
}
