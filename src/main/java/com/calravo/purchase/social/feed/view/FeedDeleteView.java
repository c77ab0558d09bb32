package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.FeedListModel;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;

/**
 * Delete entry for a feed item. It shows only to the feed's own author.
 */
public class FeedDeleteView extends RelativeLayout {

    private View rootView;
    private CustomImageView avatarView;

    public FeedDeleteView(Context context) {
        super(context);

        initViews();
    }

    public FeedDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public FeedDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FeedDeleteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    private void initViews() {
        rootView = inflate(getContext(), R.layout.social_user_feed_delete_view,this);
        avatarView = (CustomImageView) findViewById(R.id.civ_avatar);

    }

    public void bind(final FeedListModel model, final String feedId, final FeedActionListener listener, final int position) {
        // With no user, the view is hidden and the click listener cleared.
        if(model.getUser() != null) {

            // Visible only when a user token exists, equals the author's user id, and the model
            // allows deletion.
            if(!TextUtils.isEmpty(AppManager.getInstance().getUserToken()) && AppManager.getInstance().getUserToken().equals(model.getUser().getUserId()) && model.isVisibleDelete()) {
                WidgetUtils.setGone(this, false);
            } else {
                WidgetUtils.setGone(this, true);
            }

            // rootView is the inflate result with this as parent, so clicks anywhere on this view
            // open the dialog.
            this.rootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    UmengStat.trackEvent(getContext(), "social_mypic_tools_delete");

                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());

                    confirmDialog.setTitle("提示");
                    confirmDialog.setMessage("要删除这张晒图吗？");

                    confirmDialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Cancel hides the delete entry itself, not only the dialog.
                            WidgetUtils.setGone(rootView, true);
                        }
                    });

                    confirmDialog.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Deletion is reported through onFollowDone with position, author id
                            // and feed id. Nothing is removed here.
                            listener.onFollowDone(position, model.getUser().getUserId(), feedId);
                        }
                    });

                    confirmDialog.show();

                }
            });
        } else {
            WidgetUtils.setGone(this, true);
            this.rootView.setOnClickListener(null);
        }
    }

}
