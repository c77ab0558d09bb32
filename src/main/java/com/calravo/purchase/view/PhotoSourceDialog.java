/*
 * Shows a full-width bottom sheet of tappable text rows, stacked in this order: camera, album, a
 * video row hidden by default, and cancel. The camera and album rows only call the
 * PhotoSourceListener and never dismiss, leaving the closing of the dialog to the listener. The
 * cancel row calls onCancel when a listener is set and dismisses by itself only when none is. The
 * video row appears through setVideoOptionVisible and forwards its click to a separate plain click
 * listener.
 */
package com.calravo.purchase.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择图片来源的底部对话框：拍照、从相册选择、(可选)视频、取消
 */
public class PhotoSourceDialog extends Dialog {

    /**
     * Kept so its visibility can be switched after construction.
     */
    private final TextView videoOption;
    private PhotoSourceListener listener;
    /**
     * Separate from listener because PhotoSourceListener has no video callback.
     */
    private View.OnClickListener videoListener;

    public PhotoSourceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        addOption(root, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCameraSelected();
                }
            }
        });
        addOption(root, "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbumSelected();
                }
            }
        });
        videoOption = addOption(root, "视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    videoListener.onClick(v);
                }
            }
        });
        videoOption.setVisibility(View.GONE);
        addOption(root, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                } else {
                    // The only path on which the dialog dismisses itself.
                    dismiss();
                }
            }
        });
        setContentView(root);
        // Guarded because Dialog.getWindow can return null.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            // 底部整宽的白色面板，不用对话框主题的窄框
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Full width combined with bottom gravity pins the panel to the bottom edge across the
            // whole screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Each call appends a row below the previous one, so the order of calls in the constructor is
     * the on-screen order; the row is returned so the caller can keep a reference to it.
     */
    private TextView addOption(LinearLayout root, String text, View.OnClickListener click) {
        TextView option = new TextView(getContext());
        option.setText(text);
        option.setTextSize(16);
        // 对话框主题的默认字色是浅灰，在白底上看不清
        option.setTextColor(0xFF333333);
        option.setGravity(Gravity.CENTER);
        // 14dp per side; at a density of 3.0 that is 42 px.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        option.setPadding(padding, padding, padding, padding);
        option.setOnClickListener(click);
        root.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return option;
    }

    /**
     * Returns this so it can be chained with construction.
     */
    public PhotoSourceDialog setOnPhotoSourceListener(PhotoSourceListener listener) {
        this.listener = listener;
        return this;
    }

    public void setVideoOptionVisible(boolean visible) {
        videoOption.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnVideoClickListener(View.OnClickListener listener) {
        this.videoListener = listener;
    }

    public interface PhotoSourceListener {
        void onAlbumSelected();

        void onCameraSelected();

        void onCancel();
    }
}
