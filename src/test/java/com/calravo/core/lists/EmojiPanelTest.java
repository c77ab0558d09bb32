package com.calravo.core.lists;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.calravo.emoji.view.EmojiEditText;
import com.calravo.emoji.view.EmojiPanelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The emoji panel types into the bound field at its cursor, and its delete key takes whole emoji. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiPanelTest {

    @Test
    public void keysTypeAtTheCursorAndDeleteRemovesAWholeEmoji() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmojiEditText edit = new EmojiEditText(activity);
        edit.setText("ab");
        edit.setSelection(1);
        EmojiPanelView panel = new EmojiPanelView(activity);
        panel.bindEditText(edit, null);

        panel.onKey(0);
        String grin = new String(Character.toChars(0x1F600));
        assertEquals("a" + grin + "b", edit.getText().toString());

        panel.onKey(panel.getAdapter().getCount() - 1);
        assertEquals("ab", edit.getText().toString());
    }
}
