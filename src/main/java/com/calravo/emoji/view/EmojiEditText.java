package com.calravo.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field that the emoji panel types into; emoji are kept as their Unicode characters.
 */
public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Puts the text in place of the selection (or at the cursor).
     */
    public void insertEmoji(CharSequence emoji) {
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    /**
     * Deletes the character (a whole emoji, surrogate pairs included) before the cursor.
     */
    public void backspace() {
        int cursor = getSelectionStart();
        if (cursor > 0) {
            int from = Character.offsetByCodePoints(getText(), cursor, -1);
            getText().delete(from, cursor);
        }
    }
}
