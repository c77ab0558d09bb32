// Stand-in for androidx.core.view.ViewCompat (androidx core: its AAR's resources clash with the
// support library's here): the one member FlexboxLayout 3.0.0 calls, handed on to the support library.
package androidx.core.view;

import android.view.View;

public class ViewCompat {

    public static int getLayoutDirection(View view) {
        return android.support.v4.view.ViewCompat.getLayoutDirection(view);
    }
}
