// Stand-in for androidx.core.widget.CompoundButtonCompat (see androidx.core.view.ViewCompat here):
// the member FlexboxLayout 3.0.0 calls, handed on to the support library.
package androidx.core.widget;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public class CompoundButtonCompat {

    public static Drawable getButtonDrawable(CompoundButton button) {
        return android.support.v4.widget.CompoundButtonCompat.getButtonDrawable(button);
    }
}
