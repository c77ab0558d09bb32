package com.calravo.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.calravo.emoji.bean.BigEmojiconEntity;

/**
 * A grid of emoji ending in a delete key. A tap types the emoji into the bound text field at its
 * cursor; the delete key removes the character before the cursor.
 */
public class EmojiPanelView extends GridView {

    public interface OnBigEmojiconClickListener {
        void onBigEmojiconClick(BigEmojiconEntity emotion);
    }

    /** The emoji offered, as Unicode code points. */
    static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F622, 0x1F62D, 0x1F620, 0x1F621, 0x1F631, 0x1F633,
            0x1F60E, 0x1F614, 0x1F62A, 0x1F634, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x2764, 0x1F494,
            0x1F339, 0x1F381, 0x1F389, 0x1F4B0
    };
    static final String DELETE_KEY = "\u232B";

    private EmojiEditText editText;
    private OnBigEmojiconClickListener bigEmojiconClickListener;

    public EmojiPanelView(Context context) {
        this(context, null);
    }

    public EmojiPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setAdapter(new EmojiAdapter());
    }

    /**
     * @param listener told of a tap on a big emoticon; may be null
     */
    public void bindEditText(EmojiEditText editText, OnBigEmojiconClickListener listener) {
        this.editText = editText;
        this.bigEmojiconClickListener = listener;
    }

    /**
     * Acts as a tap on the key at the position: types its emoji, or deletes.
     */
    public void onKey(int position) {
        if (editText == null) {
            return;
        }
        if (position >= EMOJI.length) {
            editText.backspace();
        } else {
            editText.insertEmoji(new String(Character.toChars(EMOJI[position])));
        }
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return EMOJI.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < EMOJI.length ? new String(Character.toChars(EMOJI[position])) : DELETE_KEY;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            key.setGravity(Gravity.CENTER);
            key.setTextSize(24);
            key.setText((String) getItem(position));
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(position);
                }
            });
            return key;
        }
    }
}
