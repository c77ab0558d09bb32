/*
 * Base of every chat row: the constructor inflates the subclass's layout and finds the shared
 * time, row and retry views, then bind sets those from the message before handing over to the
 * subclass's onBind. chatView and removalListener arrive through setters, and message keeps the
 * last bound message for click handlers to read later.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.utils.date.DateUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.ui.adapter.MessageAdapter;
import com.calravo.imlib.ui.bean.MessageEvent;
import com.calravo.imlib.ui.chat.MessageListView;

import org.greenrobot.eventbus.EventBus;

/**
 * One row of the chat list. A row shows the message time when it is the first row or more than
 * three minutes after the message before it; a bubble row sits right for a sent message and left
 * for a received one, and a sent message that failed shows a retry mark that sends it again.
 */
public abstract class BaseMessageView {

    /**
     * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
     */
    private static final long TIME_GAP = 3 * 60 * 1000L;

    protected final Context context;
    protected final View itemView;
    protected MessageContent message;
    protected MessageListView chatView;
    protected MessageAdapter.RemovalListener removalListener;
    private final TextView timeView;
    private final LinearLayout rowView;
    private final View failedView;

    public BaseMessageView(Context context, ViewGroup parent) {
        this.context = context;
        // getLayoutId runs here, inside the base constructor, so an override must not read fields
        // of its own class; they are not set yet.
        this.itemView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        // bind uses timeView without a null check, so every layout must contain message_time;
        // message_row and message_failed may be absent.
        this.timeView = (TextView) itemView.findViewById(R.id.message_time);
        this.rowView = (LinearLayout) itemView.findViewById(R.id.message_row);
        this.failedView = itemView.findViewById(R.id.message_failed);
        if (failedView != null) {
            failedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // message stays null until the first bind, so a tap before that posts nothing.
                    if (message != null) {
                        EventBus.getDefault().post(new MessageEvent(message));
                    }
                }
            });
        }
    }

    protected abstract int getLayoutId();

    protected abstract void onBind(MessageContent message);

    public View getItemView() {
        return itemView;
    }

    public void setChatView(MessageListView chatView) {
        this.chatView = chatView;
    }

    public void setRemovalListener(MessageAdapter.RemovalListener removalListener) {
        this.removalListener = removalListener;
    }

    public void bind(MessageContent message, long previousTime) {
        this.message = message;
        // Example: a previous message at 10:00:00 and this one at 10:03:01 gives 181000 > 180000,
        // so the time shows; at exactly 10:03:00 it stays hidden. An equal time also shows it.
        boolean showTime = previousTime == message.getTime() || message.getTime() - previousTime > TIME_GAP;
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeView.setText(DateUtils.formatTime(message.getTime()));
        boolean sent = message.getDirection() == Direction.SEND;
        if (rowView != null) {
            rowView.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
        }
        if (failedView != null) {
            // A received message never shows the retry mark, whatever its status.
            failedView.setVisibility(sent && message.getSendStatus() == Status.FAIL ? View.VISIBLE : View.GONE);
        }
        // Runs last, so a subclass sees the base views already set.
        onBind(message);
    }
}
