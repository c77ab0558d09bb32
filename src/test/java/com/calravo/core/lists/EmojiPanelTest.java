/*
 * Drives the emoji widgets directly under Robolectric, without any touch input. The first test
 * types and deletes through EmojiPanelView.onKey on a field whose cursor is between two letters.
 * The second test wires two switches to two child panels with PanelSwitchUtil.attach and checks
 * each child's visibility and the listener's log after every click.
 */
package com.calravo.core.lists;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.emoji.util.PanelSwitchUtil;
import com.calravo.emoji.view.EmojiEditText;
import com.calravo.emoji.view.EmojiPanelView;
import com.calravo.emoji.view.PanelLinearLayout;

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
        // The cursor sits between a and b, so a key inserted at the cursor must land between them.
        edit.setSelection(1);
        EmojiPanelView panel = new EmojiPanelView(activity);
        panel.bindEditText(edit, null);

        // Key 0 must type the code point built on the next line.
        panel.onKey(0);
        // A code point above 0xFFFF takes two chars in a Java string, so the delete below must
        // remove both of them to get back to "ab".
        String grin = new String(Character.toChars(0x1F600));
        assertEquals("a" + grin + "b", edit.getText().toString());

        // The last key of the adapter acts as delete.
        panel.onKey(panel.getAdapter().getCount() - 1);
        assertEquals("ab", edit.getText().toString());
    }

    @Test
    public void eachSwitchShowsItsOwnPanelAndATapOnTheOpenOneClosesThePanels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmojiEditText edit = new EmojiEditText(activity);
        PanelLinearLayout panels = new PanelLinearLayout(activity);
        // The panel container starts hidden, so the first click must show it.
        panels.setVisibility(View.GONE);
        EmojiPanelView emoji = new EmojiPanelView(activity);
        LinearLayout more = new LinearLayout(activity);
        panels.addView(emoji);
        panels.addView(more);
        ImageView emojiSwitch = new ImageView(activity);
        ImageView moreSwitch = new ImageView(activity);
        final StringBuilder switches = new StringBuilder();
        PanelSwitchUtil.attach(panels, edit, new PanelSwitchUtil.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isShow) {
                switches.append(isShow ? "shown " : "hidden ");
            }
        }, new PanelSwitchUtil.PanelTrigger(emoji, emojiSwitch), new PanelSwitchUtil.PanelTrigger(more, moreSwitch));

        emojiSwitch.performClick();
        assertEquals(View.VISIBLE, panels.getVisibility());
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        // Switching to the other panel swaps which child shows while the container stays visible,
        // and the listener still hears true.
        moreSwitch.performClick();
        assertEquals(View.GONE, emoji.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        // A click on the switch whose panel is already open hides the whole container, which gives
        // the final "hidden" in the log.
        moreSwitch.performClick();
        assertEquals(View.GONE, panels.getVisibility());
        assertEquals("shown shown hidden ", switches.toString());
    }
}
