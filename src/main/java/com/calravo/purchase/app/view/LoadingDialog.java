/*
 * Shows a modal loading dialog in which an image runs a view animation from a resource, with one
 * tip string taken at random from a resource array. The constructor inflates the layout and
 * registers this object for the dialog's cancel and dismiss callbacks, which are passed on to the
 * listener fields when they are non-null. show() starts the animation, sets the tip text and shows
 * the dialog; dismiss() closes the dialog only when it is showing. The tip is kept in this class's
 * own static field, so it is picked once and reused by every instance of this class.
 */
package com.calravo.purchase.app.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;

import java.util.Random;

/**
 * 加载框
 */
public class LoadingDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    // 保存上一次显示的提示
    private static String lastTip = null;

    private Dialog dialog = null;
    private ImageView imageView = null;
    private TextView tipView = null;

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    private Context context;
    private String[] tips;
    private Random random;

    /**
     * 加载框
     * 
     * @param context
     */
    public LoadingDialog(Context context) {
        super();
        this.context = context;
        setup(context);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    @SuppressLint("InflateParams")
    private void setup(Context context) {
        // The dialog can be closed with the back key but not by a touch outside it.
        dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.light_loading_dialog, null);
        imageView = (ImageView) view.findViewById(R.id.progressDialogImage);
        tipView = (TextView) view.findViewById(R.id.progressDialogTips);
        tips = context.getResources().getStringArray(R.array.loading_progress_tips_array);
        random = new Random();

        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示
     */
    public void show() {
        try {
            // A dialog that is already showing is left alone, so the animation is not restarted.
            // Any exception from showing is logged by its message and not rethrown.
            if (dialog != null && !dialog.isShowing() && context != null) {
                if (imageView != null) {
                    // The animation is loaded again on each show and started before the dialog
                    // appears; nothing in this class stops it when the dialog closes.
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_progress_anim);
                    imageView.startAnimation(animation);
                }
                showRandomTip();
                dialog.show();
            }
        } catch (Exception e) {
            Logger.log(String.valueOf(e.getMessage()));
        }
    }

    /**
     * 展示随机提示语
     */
    private void showRandomTip() {
        try {
            if (tipView != null && tips != null) {
                // 当前建议为空，仅显示一次
                if (TextUtils.isEmpty(lastTip)) {
                    // An empty tips array makes nextInt(0) throw; the catch below swallows it, and
                    // the tip view keeps its layout text.
                    int index = random.nextInt(tips.length);
                    lastTip = tips[index];
                }
                tipView.setText(lastTip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭
     */
    public void dismiss() {
        try {
            // Dismissing is skipped when the dialog is not showing, and any exception from dismiss
            // is logged rather than rethrown.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.log(String.valueOf(e.getMessage()));
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // On Android a cancel is followed by a dismiss, so onDismiss also runs after this.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

}
