/*
 * Shows a dialog with a user's avatar, nickname, a privilege badge and an exit button for a live
 * stream. The constructor inflates the layout and caches the views, so bindUser can be called
 * right after construction to fill them from a UserModel. A click on the exit button shows a short
 * toast and then calls the ExitListener stored by setExitListener. That listener is read at click
 * time, so it may be set before or after binding.
 */
package com.calravo.purchase.social.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.UserMark;
import com.calravo.purchase.social.bean.UserModel;

/**
 * 显示用户头像、昵称和退出直播按钮的对话框
 */
public class BigAvatarDialog extends Dialog {

    private CustomImageView avatarView;
    private CustomTextView nicknameView;
    private CustomButton exitButton;
    private CustomImageView verifiedBadge;
    private ExitListener exitListener;

    public BigAvatarDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Runs from the constructor, so every view field is set before any bindUser call can use it.
     */
    private void initView() {
        // 设置 dialog背景
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_corner);
        setContentView(R.layout.view_bigr_dialog_view);
        avatarView = (CustomImageView) findViewById(R.id.avatar);
        nicknameView = (CustomTextView) findViewById(R.id.nickname);
        exitButton = (CustomButton) findViewById(R.id.exit);
        verifiedBadge = (CustomImageView) findViewById(R.id.avatar_v);

    }

    /**
     * A null user leaves all views as they were. Each call replaces the exit button's click
     * listener rather than adding a second one.
     */
    public void bindUser(UserModel user) {
        if (user != null) {
            ImageLoader.getInstance().display(avatarView, user.getAvatar(), R.drawable.social_default_photo);
            nicknameView.setText(user.getNickName());
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "退出直播", Toast.LENGTH_SHORT).show();
                    if (exitListener != null) {
                        exitListener.onExitClicked();
                    }
                }
            });
            // Only the first privilege entry is shown. With an empty list the badge keeps whatever
            // the layout gives it.
            if (!CollectionUtils.isEmpty(user.getPrivilegeList())) {
                UserMark privilege = user.getPrivilegeList().get(0);
                ImageLoader.getInstance().display(verifiedBadge, privilege.getImgUrl(), R.drawable.video_live_v);
            }
        }
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public interface ExitListener {
        void onExitClicked();
    }
}
