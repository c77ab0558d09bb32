/*
 * Lets the user pick and crop a photo: an image ListView carries two header views, the first
 * holding the CropZoomableImageView, next to a folder ListView that the title bar toggles. The
 * activity wires the views and clicks and passes the work to an ImagePickPresenter, while the
 * ImagePickView getters expose the views. onCreate requests refresh and registers with EventBus,
 * so any SocialEvent closes the screen. The close button and the back key ask for confirmation
 * first; notifyEditFinished sets a result and leaves directly.
 */
package com.calravo.purchase.social.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.bind.ClickThrottle;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.camera.picker.ImagePickPresenter;
import com.calravo.purchase.social.camera.view.CropZoomableImageView;
import com.calravo.purchase.social.common.SocialEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagePickActivity extends BaseMVPActivity implements ImagePickPresenter.ImagePickView {
    private ListView imageList;
    private ListView folderList;
    private CropZoomableImageView cropView;
    private CustomTextView albumTitle;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return asUi();
    }

    /**
     * createPresenter and getUi go through these two hooks, so a subclass can supply another
     * presenter or view; this class builds its presenter with false.
     */
    protected ImagePickPresenter newPresenter() {
        return new ImagePickPresenter(false);
    }

    protected ImagePickPresenter.ImagePickView asUi() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is cast and refreshed only after super.onCreate has run the base setup, so
        // keep this order.
        super.onCreate(savedInstanceState);
        ((ImagePickPresenter) getPresenter()).refresh();

        // Paired with unregister in onDestroy; without this, the SocialEvent handler below never
        // runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes on every SocialEvent, whatever it carries, by calling onBackPressed directly, which
     * skips the discard dialog that only onKeyDown and the close button open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialEvent event) {
        onBackPressed();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_image_pick;
    }

    @Override
    protected void initViews() {
        setupTopBar();

        imageList = (ListView) mViewFinder.findView(R.id.image_pick_list);
        folderList = (ListView) mViewFinder.findView(R.id.image_folder_list);

        // Both headers are added in this order before any adapter is set, so the crop header sits
        // at the top with the second header below it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.image_pick_view_header, null);
        imageList.addHeaderView(headerView);
        View secondHeaderView = LayoutInflater.from(this).inflate(R.layout.image_pick_view_header2, null);
        imageList.addHeaderView(secondHeaderView);

        // Found on the inflated header itself, because that view is not attached to the window
        // yet.
        cropView = (CropZoomableImageView) headerView.findViewById(R.id.img_crop);
        imageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a fling is tracked, as social_edit_picscroll; idle and touch-scroll states
                // send nothing.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    UmengStat.trackEvent(ImagePickActivity.this, "social_edit_picscroll");
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void setupTopBar() {
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);

        topBarView.getLeftView().setLeftTextViewBackgroundResource(R.drawable.icon_image_close);
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDiscard();
                UmengStat.trackEvent(ImagePickActivity.this, "social_edit_cancel");
            }
        });

        albumTitle = new CustomTextView(this);
        albumTitle.setGravity(Gravity.CENTER);
        albumTitle.setTextSize(18);
        albumTitle.setTextColor(0xFF333333);

        topBarView.getMiddleView().removeAllViews();
        topBarView.getMiddleView().addView(albumTitle);
        topBarView.getMiddleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAlbumList();
                UmengStat.trackEvent(ImagePickActivity.this, "social_edit_album");
            }
        });
        topBarView.getRightView().getTextView().setText("下一步");
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the crop view has a controller, or when
                // ClickThrottle.isDoubleClick() returns true; otherwise the loading view is shown
                // before confirmCrop.
                if (cropView.getController() != null && !ClickThrottle.isDoubleClick()) {
                    ((ImagePickPresenter) getPresenter()).showLoadingView();
                    ((ImagePickPresenter) getPresenter()).confirmCrop();
                    UmengStat.trackEvent(ImagePickActivity.this, "social_edit_next_1");
                }
            }
        });
    }

    /**
     * The negative button has no listener; only the positive one leaves, through onBackPressed,
     * which does not open this dialog again.
     */
    private void confirmDiscard() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("亲，确定要放弃哩？");
        dialog.setTitle("提示");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确认", new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickActivity.this.onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Hiding works whenever the folder list is shown, but opening needs getFolderCount() other
     * than 1: a count of 3, or 0, opens the list and calls showFolderList, while a count of 1 does
     * nothing.
     */
    private void toggleAlbumList() {
        if (folderList.isShown()) {
            folderList.setVisibility(View.GONE);
            Drawable end = getResources().getDrawable(R.drawable.album_down);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its intrinsic size first, or the arrow would have no size.
            end.setBounds(0, 0, end.getIntrinsicWidth(), end.getIntrinsicHeight());
            albumTitle.setCompoundDrawables(null, null, end, null);
            albumTitle.setCompoundDrawablePadding(10);
        } else if (((ImagePickPresenter) getPresenter()).getFolderCount() != 1) {
            Drawable end = getResources().getDrawable(R.drawable.album_up);
            end.setBounds(0, 0, end.getIntrinsicWidth(), end.getIntrinsicHeight());
            albumTitle.setCompoundDrawables(null, null, end, null);
            albumTitle.setCompoundDrawablePadding(10);
            folderList.setVisibility(View.VISIBLE);
            ((ImagePickPresenter) getPresenter()).showFolderList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is forwarded to handleCameraResult after the
        // base handling.
        super.onActivityResult(requestCode, resultCode, data);

        ((ImagePickPresenter) getPresenter()).handleCameraResult(requestCode, resultCode, data);
    }

    @Override
    public CropZoomableImageView getCropView() {
        return cropView;
    }

    @Override
    public ListView getImageGrid() {
        return imageList;
    }

    @Override
    public ListView getFolderList() {
        return folderList;
    }

    @Override
    public void showMessage(String message) {
        // Sets the title text and resets the arrow to down, without changing whether folderList is
        // visible.
        albumTitle.setText(message);
        Drawable end = getResources().getDrawable(R.drawable.album_down);
        end.setBounds(0, 0, end.getIntrinsicWidth(), end.getIntrinsicHeight());
        albumTitle.setCompoundDrawables(null, null, end, null);
        albumTitle.setCompoundDrawablePadding(10);
    }

    @Override
    public void notifyEditFinished() {
        // The caller of start receives result code 9001 when the edit finishes, before this
        // screen closes.
        setResult(9001);
        // No Intent is attached, so the caller receives null data along with this code.
        onBackPressed();
    }

    public static void start(Activity context, ArrayList<FeedTagModel> tags, int requestCode) {
        Intent intent = new Intent(context, ImagePickActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("PARAMS_FEED_TAG_LISTS", tags);
        intent.putExtras(b);
        DensityUtils.startActivityForResult(context, intent, requestCode);
    }

    @Override
    public ArrayList<FeedTagModel> getFeedTags() {

        // Returns null when there are no extras or nothing is stored under the key; the unchecked
        // cast relies on start storing an ArrayList there.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }
        ArrayList<FeedTagModel> origTags = (ArrayList<FeedTagModel>) bundle.getSerializable(
                "PARAMS_FEED_TAG_LISTS");
        return origTags;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and only opens the discard dialog; every other key goes to the default
        // handling, whose result is returned.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmDiscard();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // The event handler, the dialog's confirm button and notifyEditFinished all leave through
        // here, so each of them gets the same transition after the base back handling.
        super.onBackPressed();
        CommonUtils.applyActivityTransition(this, true);
    }
}
