/*
 * Puts VideoLiveFragment inside a frameless, see-through dialog and passes the dialog's arguments
 * to it. The back key is sent to the host activity, so the dialog never closes itself on back. The
 * id of the content container is saved and restored across recreation. This lets the child
 * fragment manager put the restored child back into a container with the same id instead of adding
 * a second copy.
 */
package com.calravo.purchase.social.live.viewpagerview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calravo.purchase.social.live.detail.VideoLiveFragment;

/**
 * The room's controls (chat, products, coupons) in a full-screen transparent dialog above the
 * video layer. It holds VideoLiveFragment with this dialog's arguments; the back key goes to
 * the activity, which asks for a second press before leaving the room.
 */
public class MainDialogFragment extends DialogFragment {

    private static final String STATE_CONTENT_ID = "content_id";

    private int contentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no frame and a translucent theme that has no title bar, the content fills the
        // window and whatever lies under the dialog stays visible.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            // Only the release of back is forwarded, so one press calls onBackPressed once. The
            // down event of back also returns true, so the dialog never acts on back itself; other
            // keys return false and get normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                getActivity().onBackPressed();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(getActivity());
        // After recreation the child fragment manager puts VideoLiveFragment back into the
        // container id it had, so the new FrameLayout must carry that saved id. A fresh id is
        // generated only on first creation or if none was saved.
        content.setId(savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CONTENT_ID, View.generateViewId())
                : View.generateViewId());
        contentId = content.getId();
        // The child is added only on first creation; on restore the fragment manager has already
        // brought it back, and adding it again would stack two copies.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(content.getId(), VideoLiveFragment.newInstance(getArguments())).commit();
        }
        return content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id read in onCreateView, so the next onCreateView can give its new container
        // the same id.
        outState.putInt(STATE_CONTENT_ID, contentId);
    }
}
