package com.calravo.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.stubs.server.StubServer;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the screens' texts and taps them as a user does: a tap on a view that is not shown or has
 * no size fails. {@link #assertReadable} checks, under native graphics at a phone's size, that a
 * user can read a shown screen.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Every text of the visible views of the tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The shown view whose text, trimmed, is text (the first in the tree), or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText() != null
                && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper until a shown view of the tree has the text, and returns it. */
    public static TextView await(View root, String text) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView view = find(root, text);
            if (view != null) {
                return view;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not shown: " + text + " in " + texts(root) + "; calls " + StubServer.calls());
    }

    /** Taps the shown view with this text, or the nearest of its parents that takes taps. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Taps the view as a finger does: it must be shown and have a size. */
    public static void tap(View view) {
        assertTappable(view);
        view.performClick();
        StubServerWait.settle();
    }

    /**
     * Taps a control that goes through CommonUtils.isThrottled (one wall-clock timestamp for the
     * whole app) as a user does, past the longest period any caller takes (OrderCommentPresenter's
     * 2000 ms) after any earlier tap, so that an earlier tap in the same JVM doesn't swallow it.
     */
    public static void tapThrottled(View view) {
        assertTappable(view);
        try {
            Thread.sleep(2001L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        StubServerWait.settle();
    }

    /**
     * Checks that a user can read the shown screen under root (a window's decor view), drawn at
     * its size under native graphics, after its animations end: every shown text has a size, keeps
     * its lines whole, is drawn in a colour that stands out from what is behind it, and overlaps no
     * other shown text; each control has a size and shows a word or a picture. The picture is saved
     * as name.png in the folder the system property screens.dir names, for a person to look at.
     */
    public static void assertReadable(String name, View root, View... controls) {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            throw new AssertionError("the readable check needs @GraphicsMode(NATIVE)");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        save(name, bitmap);
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        List<String> faults = new ArrayList<>();
        List<View> drawn = shownViews(root, new ArrayList<>());
        List<Rect> areas = new ArrayList<>();
        for (View view : drawn) {
            Rect area = new Rect();
            areas.add(view.getGlobalVisibleRect(area) ? area : null);   // null: scrolled out of the screen
            if (areas.get(areas.size() - 1) != null) {
                area.offset(-origin[0], -origin[1]);
            }
        }
        for (int i = 0; i < drawn.size(); i++) {
            if (!isText(drawn.get(i))) {
                continue;
            }
            TextView text = (TextView) drawn.get(i);
            if (text.getWidth() == 0 || text.getHeight() == 0) {
                faults.add(describe(text) + " has no size");
            }
            if (areas.get(i) == null || atTheFold(text, areas.get(i), drawn, areas)) {
                continue;
            }
            String fault = textFault(text, areas.get(i), bitmap);
            if (fault != null) {
                faults.add(describe(text) + fault);
            }
            for (int j = 0; j < drawn.size(); j++) {
                View other = drawn.get(j);
                Rect common = new Rect();
                if (j == i || areas.get(j) == null || !common.setIntersect(areas.get(i), areas.get(j))
                        || common.width() <= 2 || common.height() <= 2) {
                    continue;
                }
                if (isText(other) && j < i) {
                    faults.add(describe(text) + " is drawn over " + describe(other));
                } else if (!isText(other) && j > i && paints(other) && !isAncestor(other, text)) {
                    faults.add(describe(text) + " is covered by " + describe(other));
                }
            }
        }
        for (View control : controls) {
            Rect area = new Rect();
            if (!control.isShown() || !control.getGlobalVisibleRect(area) || area.width() < 2 || area.height() < 2) {
                faults.add(describe(control) + " has no size on the screen");
            } else if (!showsWordOrPicture(control)) {
                faults.add(describe(control) + " shows no word and no picture");
            }
        }
        if (!faults.isEmpty()) {
            throw new AssertionError(name + " can't be read: " + String.join("; ", faults));
        }
    }

    /** Where the view is on the screen. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The text stands right of the picture, on its height: a row read from left to right. */
    public static void assertBeside(View picture, View text) {
        Rect left = onScreen(picture);
        Rect right = onScreen(text);
        if (right.left < left.right || right.top >= left.bottom) {
            throw new AssertionError(describe(text) + " does not stand right of " + describe(picture));
        }
    }

    private static void assertTappable(View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError("a finger can't tap " + describe(view) + ": not shown or no size");
        }
    }

    /** Why the text can't be read, or null. */
    private static String textFault(TextView text, Rect area, Bitmap bitmap) {
        boolean hint = text.getText().length() == 0;
        String shown = (hint ? text.getHint() : text.getText()).toString();
        int width = text.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight();
        int height = text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return " has no room for its text";
        }
        if (area.width() < text.getWidth() && !scrollsSideways(text)) {
            return " is cut at the screen's or its container's edge";
        }
        Layout layout = text.getLayout();
        if (hint || layout == null) {
            int lines = Math.max(1, height / Math.max(1, text.getLineHeight()));
            if (text.getPaint().measureText(shown) > (float) width * lines + 1) {
                return " is cut: \"" + shown + "\" does not fit";
            }
        } else if (!(text instanceof EditText)) {
            for (int line = 0; line < layout.getLineCount(); line++) {
                if (layout.getEllipsisCount(line) == 0 && layout.getLineWidth(line) > width + 1) {
                    return " is cut: its line " + (line + 1) + " is wider than the view";
                }
            }
            if (layout.getHeight() > height + 2) {
                return " is cut: its lines are taller than the view";
            }
        }
        Map<Integer, Integer> counts = new HashMap<>();
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                counts.merge(bitmap.getPixel(x, y), 1, Integer::sum);
            }
        }
        int behind = Color.WHITE;
        int most = 0;
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > most) {
                most = entry.getValue();
                behind = entry.getKey();
            }
        }
        int colour = blend(hint ? text.getCurrentHintTextColor() : text.getCurrentTextColor(), behind);
        if (contrast(colour, behind) < 1.5) {
            return " is drawn in a colour that does not stand out from what is behind it";
        }
        for (int pixel : counts.keySet()) {
            if (distance(pixel, colour) < 48) {
                return null;
            }
        }
        return " is hidden under another view";
    }

    /**
     * The text lies at the end of a list or page that scrolls, where the user scrolls to read it:
     * partly scrolled out of it, or under a bar that stays over the scrolling part's lower end.
     */
    private static boolean atTheFold(TextView text, Rect area, List<View> drawn, List<Rect> areas) {
        View scroller = (View) text.getParent();
        while (!scroller.canScrollVertically(1) && !scroller.canScrollVertically(-1)) {
            if (!(scroller.getParent() instanceof View)) {
                return false;
            }
            scroller = (View) scroller.getParent();
        }
        if (area.height() < text.getHeight()) {
            return true;
        }
        for (int j = drawn.indexOf(text) + 1; j < drawn.size() && scroller.canScrollVertically(1); j++) {
            View bar = drawn.get(j);
            if (areas.get(j) != null && paints(bar) && !isAncestor(scroller, bar) && !isAncestor(bar, text)
                    && Rect.intersects(area, areas.get(j)) && areas.get(j).top > area.top) {
                return true;
            }
        }
        return false;
    }

    /** The shown views of the tree in the order they are drawn. */
    private static List<View> shownViews(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f || collapsed(view)) {
            return views;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
        return views;
    }

    /**
     * A container the app folds away on purpose: its layout params ask for no height (or width) and
     * no weight shares any out, so nothing in it is on the screen.
     */
    private static boolean collapsed(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(view instanceof ViewGroup) || params == null
                || params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight > 0) {
            return false;
        }
        return params.height == 0 && view.getHeight() == 0 || params.width == 0 && view.getWidth() == 0;
    }

    private static boolean isText(View view) {
        if (!(view instanceof TextView)) {
            return false;
        }
        TextView text = (TextView) view;
        CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
        return shown != null && shown.toString().trim().length() > 0;
    }

    /** The view paints something of its own: a background that is not clear, or a picture. */
    private static boolean paints(View view) {
        Drawable background = view.getBackground() == null ? null : view.getBackground().getCurrent();
        if (background != null && !(background instanceof ColorDrawable && Color.alpha(((ColorDrawable) background).getColor()) == 0)) {
            return true;
        }
        return view instanceof ImageView && ((ImageView) view).getDrawable() != null;
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static boolean scrollsSideways(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (((View) parent).canScrollHorizontally(1) || ((View) parent).canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    /** The view, or a shown view inside it, shows a word, or a picture that is more than a plain shape. */
    private static boolean showsWordOrPicture(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (isPicture(view.getBackground()) || isText(view)) {
            return true;
        }
        if (view instanceof TextView) {
            for (Drawable drawable : ((TextView) view).getCompoundDrawables()) {
                if (isPicture(drawable)) {
                    return true;
                }
            }
        }
        if (view instanceof CompoundButton && isPicture(((CompoundButton) view).getButtonDrawable())) {
            return true;
        }
        if (view instanceof ImageView && isPicture(((ImageView) view).getDrawable())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsWordOrPicture(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isPicture(Drawable drawable) {
        if (drawable instanceof DrawableContainer) {
            return isPicture(drawable.getCurrent());
        }
        if (drawable instanceof LayerDrawable) {
            for (int i = 0; i < ((LayerDrawable) drawable).getNumberOfLayers(); i++) {
                if (isPicture(((LayerDrawable) drawable).getDrawable(i))) {
                    return true;
                }
            }
            return false;
        }
        return drawable != null && !(drawable instanceof ColorDrawable) && !(drawable instanceof GradientDrawable)
                && !(drawable instanceof ShapeDrawable);
    }

    private static int blend(int colour, int behind) {
        float alpha = Color.alpha(colour) / 255f;
        return Color.rgb(Math.round(Color.red(colour) * alpha + Color.red(behind) * (1 - alpha)),
                Math.round(Color.green(colour) * alpha + Color.green(behind) * (1 - alpha)),
                Math.round(Color.blue(colour) * alpha + Color.blue(behind) * (1 - alpha)));
    }

    /** WCAG's contrast ratio of two colours. */
    public static double contrast(int one, int two) {
        double lighter = Math.max(luminance(one), luminance(two));
        double darker = Math.min(luminance(one), luminance(two));
        return (lighter + 0.05) / (darker + 0.05);
    }

    private static double luminance(int colour) {
        return 0.2126 * channel(Color.red(colour)) + 0.7152 * channel(Color.green(colour))
                + 0.0722 * channel(Color.blue(colour));
    }

    private static double channel(int value) {
        double c = value / 255.0;
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static int distance(int one, int two) {
        return Math.max(Math.abs(Color.red(one) - Color.red(two)), Math.max(Math.abs(Color.green(one) - Color.green(two)),
                Math.abs(Color.blue(one) - Color.blue(two))));
    }

    private static String describe(View view) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " ";
        } catch (android.content.res.Resources.NotFoundException e) {
            id = "#" + view.getId() + " ";
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + id + text;
    }

    private static void save(String name, Bitmap bitmap) {
        String folder = System.getProperty("screens.dir");
        if (folder == null) {
            return;
        }
        new File(folder).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
