/*
 * Renders one live-room chat line from a BaseMessage, choosing text, colour, background and a
 * tappable sender-name span by message type: text, room operation, system or big-R. The sender's
 * nickname and id come from getFromUser and fall back to empty strings. UserNameSpan holds the
 * sender id and a colour and passes taps to the presenter's UI; LinkTouchListener maps touches on
 * the text to that span and fires it on finger-up. Colour and background are set on each bind
 * because item views are reused across rows.
 */
package com.calravo.purchase.social.live.adapter;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.emoji.view.EmojiTextView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.BigRMessage;
import com.calravo.purchase.social.live.core.message.MsgType;
import com.calravo.purchase.social.live.core.message.RoomOperationMessage;
import com.calravo.purchase.social.live.core.message.SystemMessage;
import com.calravo.purchase.social.live.core.message.TextMessage;
import com.calravo.purchase.social.live.detail.LiveDetailView;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;

public class CommentItemDelegate extends BaseAdapterDelegate<BaseMessage, LiveDetailPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.videolive_comment_item;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, BaseMessage baseMessage, int position) {


        if (baseMessage == null) {
            return;
        }

        EmojiTextView commentDetail = (EmojiTextView) holder.getView(R.id.comment_detail);
        LinearLayout llCommentContainer = (LinearLayout) holder.getView(R.id.ll_comment_container);

        // The text colour is reset to white first, since the join/follow branch turns it grey and
        // a reused view would otherwise keep grey.
        commentDetail.setTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_white));

        // Without a sender, both name and id are empty; an empty id makes UserNameSpan ignore
        // taps.
        String name = baseMessage.getFromUser() == null ? "" : baseMessage.getFromUser().getNickName();
        String userId = baseMessage.getFromUser() == null ? "" : baseMessage.getFromUser().getUserId();

        // The prefix stays empty when there is no name; text messages append a full-width colon,
        // e.g. "Ann" becomes "Ann：", while other types use the bare name.
        String sendText = "";
        if (!TextUtils.isEmpty(name)) {
            sendText = baseMessage.getMsgType() == MsgType.TEXT ? TextUtils.concat(name, "：").toString() : name;
        }
        String testText;

        // For text messages the prefix and content are joined, e.g. "Ann：hi", and characters 0 to
        // 4, the prefix, get a grey colour span plus a clickable UserNameSpan.
        if (baseMessage.getMsgType() == MsgType.TEXT) {
            testText = TextUtils.concat(sendText, ((TextMessage) baseMessage).getContent()).toString();
            //设置昵称颜色
            Spannable wordToSpan = new SpannableString(testText);

            wordToSpan.setSpan(new ForegroundColorSpan(CalravoApplication.getAppContext().getResources().getColor(R.color.color_999999)), 0, sendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordToSpan.setSpan(new UserNameSpan(userId, R.color.color_999999), 0, sendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            commentDetail.setText(wordToSpan);
            llCommentContainer.setBackgroundDrawable(CalravoApplication.getAppContext().getResources().getDrawable(R.drawable.bg_video_live_chat_corner));
        } else if (baseMessage.getMsgType() == MsgType.ROOM_OPERATION) {
            RoomOperationMessage msg = (RoomOperationMessage) baseMessage;
            // A join rebuilds the prefix as name plus colon even when the name is empty, so the
            // prefix is then only the colon.
            if (msg.isJoinRoom()) {
                sendText = TextUtils.concat(name, "：").toString();
            }
            Spannable wordToSpan = new SpannableString(TextUtils.concat(sendText, msg.getRoomOpInfo()));
            // Join and follow lines make the whole text grey, with a grey clickable name, on the
            // chat-corner background.
            if (msg.isJoinRoom() || msg.isFollow()) {
                commentDetail.setTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_999999));
                wordToSpan.setSpan(new UserNameSpan(userId, R.color.color_999999), 0, sendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//点击用户名事件

                commentDetail.setText(wordToSpan);
                llCommentContainer.setBackgroundDrawable(CalravoApplication.getAppContext().getResources().getDrawable(R.drawable.bg_video_live_chat_corner));
            } else if (msg.isAddGoodsCart() || msg.isPlaceOrder() || msg.isFavProduct()) {
                wordToSpan.setSpan(new UserNameSpan(userId, R.color.color_white), 0, sendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                commentDetail.setText(wordToSpan);
                llCommentContainer.setBackgroundDrawable(CalravoApplication.getAppContext().getResources().getDrawable(R.drawable.bg_live_comment_red_corner));
            }

        } else if (baseMessage.getMsgType() == MsgType.SYS) {
            commentDetail.setText(((SystemMessage) baseMessage).getContent());
            llCommentContainer.setBackgroundDrawable(CalravoApplication.getAppContext().getResources().getDrawable(R.drawable.bg_live_comment_red_corner));
        } else if (baseMessage.getMsgType() == MsgType.BIG_R) {
            BigRMessage msg = (BigRMessage) baseMessage;
            Spannable wordToSpan = new SpannableString(TextUtils.concat(sendText, msg.getContent()));

            wordToSpan.setSpan(new UserNameSpan(userId, R.color.color_999999), 0, sendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//点击用户名事件

            commentDetail.setText(wordToSpan);
            llCommentContainer.setBackgroundDrawable(CalravoApplication.getAppContext().getResources().getDrawable(R.drawable.bg_live_comment_red_corner));
        }

        // The movement method and touch listener are set on every bind, whatever the message type.
        commentDetail.setMovementMethod(LinkMovementMethod.getInstance());
        commentDetail.setOnTouchListener(new LinkTouchListener());
    }

    /**
     * Clickable span over the sender name; as an inner class it reaches getData() of the enclosing
     * delegate when tapped.
     */
    public class UserNameSpan extends ClickableSpan {

        /**
         * Sender id passed on tap; it is empty when the message had no sender, and then the tap
         * does nothing.
         */
        String userId;
        /**
         * Colour resource id, resolved through the application context each time the span is
         * drawn.
         */
        int colorRes;

        public UserNameSpan(String userId, int colorRes) {
            this.userId = userId;
            this.colorRes = colorRes;
        }


        @Override
        public void onClick(View view) {
            // Does nothing without a presenter or a user id. Otherwise the user id goes to
            // onCommentUserClick on the presenter's UI, which is cast to LiveDetailView.
            if (getData() != null && !TextUtils.isEmpty(userId)) {
                ((LiveDetailView) getData().getUi()).onCommentUserClick(userId);
            }
        }

        /**
         * Paints the name in colorRes with no underline and no shadow, replacing the default link
         * look that super applies.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(CalravoApplication.getAppContext().getResources().getColor(colorRes));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

    /**
     * Maps a touch on the TextView to the character under it and fires the first ClickableSpan
     * there on finger-up.
     */
    public class LinkTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            // Text that is not Spanned skips the lookup and goes straight to the final return.
            if (text instanceof Spanned) {
                Spanned buffer = (Spanned) text;

                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts the touch point to layout coordinates by subtracting padding and
                    // adding scroll, e.g. x 50 with left padding 10 and scroll 0 becomes layout x
                    // 40.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    // Finds the line at y, then the character offset nearest x on it;
                    // getSpans(off, off) returns the spans covering that offset.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        // ACTION_DOWN runs the lookup but fires nothing; the span fires only on
                        // ACTION_UP.
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                    }
                }
            }
            // Returns true for every event, so this listener consumes all touches on the view,
            // taps outside spans included.
            return true;
        }
    }

}
