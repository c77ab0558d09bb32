/*
 * Shows a conversation's messages in a RecyclerView. Each message gets a view type from its
 * direction and message type, a BaseMessageView subclass is built for that type, and when bound
 * the view receives the message plus the previous message's time. The adapter keeps the list
 * passed to setMessages rather than a copy of it, and MessageRemover deletes from that same list
 * and redraws. setChatView must be called before holders are created, because each new view takes
 * the chat view current at that moment.
 */
package com.calravo.imlib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.OrderMessage;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.ui.chat.MessageListView;
import com.calravo.imlib.ui.view.BaseMessageView;
import com.calravo.imlib.ui.view.ConversationEndView;
import com.calravo.imlib.ui.view.ConversationStartView;
import com.calravo.imlib.ui.view.ImageReceiveView;
import com.calravo.imlib.ui.view.ImageSendView;
import com.calravo.imlib.ui.view.MarkCustomerView;
import com.calravo.imlib.ui.view.OrderCardView;
import com.calravo.imlib.ui.view.OrderReceiptView;
import com.calravo.imlib.ui.view.OrderReceiveView;
import com.calravo.imlib.ui.view.OrderSendView;
import com.calravo.imlib.ui.view.ProductCardView;
import com.calravo.imlib.ui.view.ProductReceiveView;
import com.calravo.imlib.ui.view.ProductSendView;
import com.calravo.imlib.ui.view.QueryRobotMenuView;
import com.calravo.imlib.ui.view.RichContentView;
import com.calravo.imlib.ui.view.RobotMenuView;
import com.calravo.imlib.ui.view.SystemCommandView;
import com.calravo.imlib.ui.view.TextReceiveView;
import com.calravo.imlib.ui.view.TextSendView;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MessageContent> messages;
    private MessageListView chatView;
    /**
     * Keeps the BaseMessageView that built the row, so binding can call its bind method directly.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private BaseMessageView view;
        public MessageViewHolder(View itemView) {
            super(itemView);
        }

        public MessageViewHolder(View itemView, BaseMessageView view) {
            this(itemView);
            this.view = view;
        }
    }

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<MessageContent> messages) {
        this.messages = messages;
    }

    public void setChatView(MessageListView chatView) {
        this.chatView = chatView;
    }

    @Override
    public int getItemViewType(int position) {
        // With no messages, the default type is returned.
        if (messages == null || messages.size() == 0) {
            return super.getItemViewType(position);
        }
        MessageContent message = messages.get(position);
        // A direction other than SEND or RECEIVE gets the default type.
        switch (message.getDirection()) {
            case SEND:
                return getSendItemType(message);
            case RECEIVE:
                return getReceiveItemType(message);
        }
        return super.getItemViewType(position);
    }

    private int getReceiveItemType(MessageContent message) {
        // Received types are 2, 4, 7, 9 to 12 and 15 to 17; any other received message type, text
        // included, stays 0.
        int itemType = 0;
        switch (message.getMessageType()) {
            case IMAGE:
                itemType = 2;
                break;
            case PRODUCT:
                itemType = 16;
                break;
            case ORDER:
                itemType = 4;
                break;
            case SYS_CMD:
                itemType = 7;
                break;
            case RECEIVE_ROBOT_MENU:
                itemType = 9;
                break;
            case CONVERSATION_START:
                itemType = 10;
                break;
            case CONVERSATION_END:
                itemType = 11;
                break;
            case MARK_CUSTOMER:
                itemType = 12;
                break;
            case RICH_CONTENT:
                itemType = 15;
                break;
            case ORDER_RECEIPT:
                itemType = 17;
                break;
        }
        return itemType;
    }

    private int getSendItemType(MessageContent message) {
        // Sent types: text is 1, image is 3, product cards are 13 or 5 and order cards are 14 or 6
        // depending on card type, and robot menu queries are 8. Any other sent type is 1.
        int itemType = 0;
        switch (message.getMessageType()) {
            case TXT:
                itemType = 1;
                break;
            case IMAGE:
                itemType = 3;
                break;
            case PRODUCT:
                // A product message whose card type is neither 1 nor 0, or that is not a
                // ProductMessage, has no break and falls through to the ORDER case. If that case
                // does not settle it either, it falls through again and ends as type 8.
                if (message instanceof ProductMessage) {
                    ProductMessage pMsg = (ProductMessage) message;
                    if (pMsg.getCardType() == 1) {
                        itemType = 13;
                        break;
                    } else if (pMsg.getCardType() == 0) {
                        itemType = 5;
                        break;
                    }
                }
            case ORDER:
                if (message instanceof OrderMessage) {
                    OrderMessage oMsg = (OrderMessage) message;
                    if (oMsg.getCardType() == 1) {
                        itemType = 14;
                        break;
                    } else if (oMsg.getCardType() == 0) {
                        itemType = 6;
                        break;
                    }
                }
            case QUERY_ROBOT_MENU:
                itemType = 8;
                break;
            default:
                itemType = 1;
                break;
        }
        return itemType;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot rather than the message after
        // inserts or removals.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        BaseMessageView view;
        // Each number from 0 to 17 builds its own view class; any other number falls back to
        // TextReceiveView.
        switch (viewType) {
            case 0:
                view = new TextSendView(context, parent);
                break;
            case 1:
                view = new TextReceiveView(context, parent);
                break;
            case 2:
                view = new ImageSendView(context, parent);
                break;
            case 3:
                view = new ImageReceiveView(context, parent);
                break;
            case 4:
                view = new OrderCardView(context, parent);
                break;
            case 5:
                view = new ProductSendView(context, parent);
                break;
            case 6:
                view = new OrderSendView(context, parent);
                break;
            case 7:
                view = new SystemCommandView(context, parent);
                break;
            case 8:
                view = new QueryRobotMenuView(context, parent);
                break;
            case 9:
                view = new RobotMenuView(context, parent);
                break;
            case 10:
                view = new ConversationStartView(context, parent);
                break;
            case 11:
                view = new ConversationEndView(context, parent);
                break;
            case 12:
                view = new MarkCustomerView(context, parent);
                break;
            case 13:
                view = new ProductReceiveView(context, parent);
                break;
            case 14:
                view = new OrderReceiveView(context, parent);
                break;
            case 15:
                view = new RichContentView(context, parent);
                break;
            case 16:
                view = new ProductCardView(context, parent);
                break;
            case 17:
                view = new OrderReceiptView(context, parent);
                break;
            default:
                view = new TextReceiveView(context, parent);
                break;
        }

        // Each view gets its own remover, and through it can delete a message from the shared
        // list.
        view.setRemovalListener(new MessageRemover());
        view.setChatView(chatView);
        return new MessageViewHolder(view.getItemView(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageViewHolder((MessageViewHolder) holder, position);
    }

    public void bindMessageViewHolder(MessageViewHolder holder, int position) {
        MessageContent message = messages.get(position);
        if (message != null) {
            // Position 0 uses itself as the previous message, so the first row's reference time is
            // its own time; for position 5 it is message 4's time.
            int newPosition = position - 1;
            if (newPosition < 0) {
                newPosition = 0;
            }
            MessageContent preMessage = messages.get(newPosition);
            long time = 0;
            // A null previous entry passes a time of 0.
            if (preMessage != null) {
                time = preMessage.getTime();
            }
            holder.view.bind(message, time);
        }
    }

    @Override
    public int getItemCount() {
        return this.messages != null? messages.size() : 0;
    }

    /**
     * Lets a message view ask for its message to be removed by id.
     */
    public interface RemovalListener {
        void remove(long messageId);
    }


    class MessageRemover implements RemovalListener {

        @Override
        public void remove(long messageId) {
            int pos = -1;
            int i=0;
            // A linear search that stops at the first matching id, so if two messages share an id
            // only the earlier one is removed.
            for (i=0; i<messages.size(); i++) {
                if (messageId == messages.get(i).getId()) {
                    pos = i;
                    break;
                }
            }

            // An unknown id leaves the list unchanged. A match is removed from the list that
            // setMessages provided, and all rows are redrawn.
            if (pos != -1) {
                messages.remove(pos);
                notifyDataSetChanged();
            }
        }
    }
}
