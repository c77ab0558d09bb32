/*
 * A single like button that shows an icon, a title and a count from a LikeModel, switches between
 * liked and unliked, and reports each user-driven change to the server. bind() paints the current
 * state without animation and starts a download of the liked icon. setChecked() and
 * setCheckedWithoutReportServer() both change the model's flag and count. An unlike is repainted
 * at once, while a like starts the LoadingDrawable. When that drawable's animation ends,
 * onAnimationEnd() shows the new count and liked icon, then chains a scale-up and scale-down of
 * the count, and the animating flag is cleared only after both. A model must be bound before any
 * checked-state method runs, because each reads it directly.
 */
package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.networks.okhttp.callback.BitmapCallback;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.BaseInfo;
import com.calravo.purchase.app.util.SimpleAnimatorListener;
import com.calravo.purchase.social.bean.LikeModel;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.common.SocialParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import okhttp3.Call;

public class LikeButtonItemView extends RelativeLayout implements
        Animation.AnimationListener, Checkable {

    /**
     * 是否正在播放点赞动画
     */
    private boolean animating;

    /**
     * The bound object itself, not a copy: every state change writes its checked flag and count,
     * so the caller's instance sees them.
     */
    private LikeModel model;

    /**
     * Liked-state icon fetched by loadCheckedImage and used as the placeholder while the liked URL
     * loads after the animation; it stays null until a download succeeds.
     */
    private BitmapDrawable placeholderDrawable;

    private CustomTextView textView, countView;

    private CustomImageView iconView;

    /**
     * Background of the root layout; it runs the like animation and reports its start and end back
     * to this view.
     */
    private LoadingDrawable loadingDrawable;

    /**
     * Set by bind; reportLike maps FROM_FEED_DETAIL and FROM_FEED_LIST to a source field, and any
     * other value adds no source.
     */
    private String fromSource;


    public LikeButtonItemView(Context context) {
        super(context);
        initViews();
    }

    public LikeButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LikeButtonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LikeButtonItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void initViews() {
        View.inflate(getContext(), R.layout.social_like_button_item_view, this);
        iconView = (CustomImageView) findViewById(R.id.civ_like_button_icon);
        textView = (CustomTextView) findViewById(R.id.ctv_like_button_text);
        countView = (CustomTextView) findViewById(R.id.ctv_like_button_count);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_like_item_root_view);

        // The drawable gets this view both as host and as AnimationListener, so onAnimationStart
        // and onAnimationEnd below are driven by it.
        loadingDrawable = new LoadingDrawable(this);
        loadingDrawable.setAnimationListener(this);
        rootView.setBackgroundDrawable(loadingDrawable);
    }

    /**
     * Used by LikeButtonView to un-like a button when another one is clicked: flag, count and
     * display change exactly as in setChecked, but nothing is sent to the server.
     */
    public void setCheckedWithoutReportServer(boolean checked) {
        model.setCheckedFlag(checked);
        applyChecked(checked, false);
    }

    /**
     * The flag is written before applyChecked so that reportLike, which reads isChecked(), sends
     * ADD or DELETE for the new state.
     */
    public void setChecked(boolean checked) {
        model.setCheckedFlag(checked);
        applyChecked(checked, true);
    }

    private void applyChecked(boolean checked, boolean reportServer) {
        // Always passes true, so every call from the two setters moves the count by one; e.g.
        // count 12 with setChecked(true) becomes 13 and the animation starts.
        updateCheckState(checked, true);
        if (reportServer) {
            reportLike();
        }
    }

    /**
     * startAnimation is false only from bind, which just repaints; true means a user-driven change
     * that adjusts the count. A like does not repaint here: count and liked icon appear in
     * onAnimationEnd, while an unlike repaints at once with the lowered count.
     */
    private void updateCheckState(boolean checked, boolean startAnimation) {
        if (checked) {
            if (startAnimation) {
                model.setCount(model.getCount() + 1);
                startLikeAnimation();
            } else {
                updateView(checked, model.getImgUrlChecked(), model.getTitle(),
                        R.color.color_ff3355, "" + model.getCount(), R.color.color_ff3355);
            }
        } else {
            if (startAnimation) {
                model.setCount(model.getCount() - 1);
            }
            updateView(checked, model.getImgUrl(), model.getTitle(),
                    R.color.color_333333, "" + model.getCount(), R.color.color_999999);
        }
    }

    /**
     * Backed by the model's flag rather than view state, so it follows whatever LikeModel is
     * bound.
     */
    public boolean isChecked() {
        return model.isCheckedFlag();
    }

    /**
     * The state is flipped and reported only when LoginHelper.requireLogin returns false;
     * otherwise nothing changes.
     */
    public void toggle() {
        if (!LoginHelper.requireLogin(getContext(), null)) {
            setChecked(!isChecked());
        }
    }

    private void reportLike() {
        if (model != null) {
            // The model's query string is the base request body, and action and source are added
            // to it; e.g. liked from the feed list gives action ADD and source LIST_BUTTON.
            JSONObject jsonObject = JSON.parseObject(model.getQuery());

            if (isChecked()) {
                jsonObject.put("action", "ADD");
            } else {
                jsonObject.put("action", "DELETE");
            }

            if ("FROM_FEED_DETAIL".equals(fromSource)) {
                jsonObject.put("source", "DETAIL_BUTTON");
            } else if ("FROM_FEED_LIST".equals(fromSource)) {
                jsonObject.put("source", "LIST_BUTTON");
            }

            // The reply is only checked for a non-zero status, which goes to a LoginInterceptor
            // with the server's info; network errors are ignored and the local state is not rolled
            // back.
            HttpHelper.getInstance().postForm(SocialParams.
                            getFeedUrl("like/update"),
                    SocialParams.encodeParams(jsonObject.toJSONString()),
                    BaseInfo.class, new HttpCallback() {
                        @Override
                        public void onResponse(Object response) {
                            BaseInfo info = (BaseInfo) response;
                            handleInfo(info);
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                        }

                        public void handleInfo(BaseInfo info) {
                            if (info != null && info.getStatus() != 0) {
                                LoginHelper.runInterceptor(
                                        new LoginInterceptor(getContext(),
                                                info.getStatus(),
                                                info.getInfo()));
                            }
                        }
                    });
        }
    }

    /**
     * fromSource is stored even when likeModel is null, in which case the previous model and
     * display stay as they were.
     */
    public void bind(LikeModel likeModel, String fromSource) {
        this.fromSource = fromSource;
        if (likeModel != null) {
            this.model = likeModel;
            updateCheckState(likeModel.isCheckedFlag(), false);
            // The liked icon is requested only while no placeholder exists, so once one download
            // succeeds, later binds skip it.
            if (placeholderDrawable == null) {
                loadCheckedImage(likeModel.getImgUrlChecked());
            }
        }

    }

    /**
     * Every non-animated repaint also hands the same checked flag to the background drawable
     * through setFinishing.
     */
    private void updateView(boolean checked, String imgUrl, CharSequence name, int nameColor, CharSequence likeCount, int likeCountColor) {
        setViews(imgUrl, name, nameColor, likeCount, likeCountColor);

        loadingDrawable.setFinishing(checked);
    }

    private void setViews(String imgUrl, CharSequence name, int nameColor, CharSequence likeCount, int likeCountColor) {
        ImageLoader.getInstance().display(iconView, imgUrl);
        textView.setTextColor(getResources().getColor(nameColor));
        textView.setText(name);
        countView.setText(likeCount);
        countView.setTextColor(getResources().getColor(likeCountColor));
    }

    /**
     * Only the title turns red here; the count view keeps the old number until onAnimationEnd,
     * although the model is already incremented.
     */
    private void startLikeAnimation() {
        textView.setTextColor(getResources().getColor(R.color.color_ff3355));
        loadingDrawable.start();
    }

    /**
     * Set when the background animation starts; LikeButtonView ignores clicks while any of its
     * buttons reports isAnimating().
     */
    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    /**
     * Completes a like: shows the count already incremented in the model, puts the preloaded
     * bitmap in as placeholder so the liked icon is visible while its URL loads, then starts the
     * count bounce.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        countView.setText("" + model.getCount());
        countView.setTextColor(getResources().getColor(R.color.color_ff3355));

        if (placeholderDrawable != null) {
            iconView.getHierarchy().setPlaceholderImage(placeholderDrawable);
        }

        ImageLoader.getInstance().display(iconView, model.getImgUrlChecked());

        scaleUp();
    }

    /**
     * The count grows to 1.3 times its size on both axes in 200 ms; the end listener chains
     * scaleDown, so the whole bounce takes about 400 ms.
     */
    private void scaleUp() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(countView, "scaleX",
                1.3f).setDuration(200);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(countView, "scaleY",
                1.3f).setDuration(200);
        set.playTogether(scaleX, scaleY);
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(
                    Animator animation) {
                super.onAnimationEnd(animation);
                scaleDown();
            }
        });
        set.start();
    }

    /**
     * Returns the count to normal size in 200 ms; animating is cleared only in this last callback,
     * so clicks stay blocked for the whole sequence.
     */
    private void scaleDown() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator uniformScaleX = ObjectAnimator.ofFloat(countView, "scaleX", 1f).setDuration(200);
        ObjectAnimator uniformScaleY = ObjectAnimator.ofFloat(countView, "scaleY", 1f).setDuration(200);
        set.playTogether(uniformScaleX, uniformScaleY);
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                super.onAnimationFinished(animation);
                animating = false;
            }
        });
        set.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Downloads the bitmap through HttpHelper rather than the image loader; a failed, null or
     * recycled result leaves placeholderDrawable null, so the next bind requests it again.
     */
    public void loadCheckedImage(String url) {
        HttpHelper.getInstance().downloadBitmap(url, new BitmapCallback() {
            @Override
            public void onResponse(Object response, int id) {
                Bitmap bitmap = (Bitmap) response;
                handleBitmap(bitmap, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void handleBitmap(Bitmap bitmap, int id) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        // This BitmapDrawable constructor takes no Resources, so the bitmap is not
                        // scaled for screen density.
                        placeholderDrawable = new BitmapDrawable(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
