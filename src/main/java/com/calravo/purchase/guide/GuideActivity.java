/*
 * Runs the guide screen and collects the user's sex and occupation. initViews finds the views,
 * then at once sets the guide images and pivots, removes the first-step pictures and arms a click
 * on the second guide image. That click clears a preference flag and fades in the blurred image
 * and the sex picker. Choosing a sex shows matching occupation buttons, and choosing an occupation
 * saves a code through SexGuidePresenter. The activity is its own click and checked-change
 * listener, so the handlers switch on view or group id.
 */
package com.calravo.purchase.guide;

import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.SimpleAnimatorListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class GuideActivity extends BaseMVPActivity implements
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        SexGuidePresenter.SexGuideView {

    private View lineLeft;
    private View lineRight;
    private ImageView lineImage;
    private View guideContent;
    private ImageView leftGuide;
    private ImageView rightGuide;
    private ImageView knife;
    private ImageView gestureHint;
    private ImageView secGuide;
    private View occupationLayout;
    private ImageView secGuideBlur;
    private ViewGroup idContainer;
    private View rope;
    private View ropeDot;

    @Override
    protected RefreshablePage getUi() {
        return getGuideView();
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    protected SexGuidePresenter newPresenter() {
        return new SexGuidePresenter(false);
    }

    protected SexGuidePresenter.SexGuideView getGuideView() {
        return this;
    }

    @Override
    public boolean isSupportFullScreenAD() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getTopbar().setVisibility(View.GONE);

        guideContent = mViewFinder.find(R.id.guide_content);
        leftGuide = (ImageView) mViewFinder.find(R.id.first_left_guide);
        rightGuide = (ImageView) mViewFinder.find(R.id.first_right_guide);
        knife = (ImageView) mViewFinder.find(R.id.first_knife);
        gestureHint = (ImageView) mViewFinder.find(R.id.gesture_hint);
        secGuide = (ImageView) mViewFinder.find(R.id.sec_guide);
        secGuideBlur = (ImageView) mViewFinder.find(R.id.sec_guide_blur);
        idContainer = (ViewGroup) mViewFinder.find(R.id.idContainer);
        occupationLayout = mViewFinder.find(R.id.occupation_layout);

        rope = mViewFinder.find(R.id.rope);
        ropeDot = mViewFinder.find(R.id.rope_dot);
        lineLeft = mViewFinder.find(R.id.line_left);
        lineRight = mViewFinder.find(R.id.line_right);
        lineImage = (ImageView) mViewFinder.find(R.id.line_image);
        // Every view must be found first, because initGuideImages runs the whole first step
        // immediately.
        initGuideImages();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_guide;
    }

    @SuppressWarnings("unchecked")
    private void initGuideImages() {
        applyImages(
                new Pair<ImageView, Integer>(leftGuide, R.drawable.first_left),
                new Pair<ImageView, Integer>(rightGuide, R.drawable.first_right),
                new Pair<ImageView, Integer>(knife, R.drawable.first_knife),
                new Pair<ImageView, Integer>(gestureHint, R.drawable.guide_gesture_hint),
                new Pair<ImageView, Integer>(secGuide, R.drawable.second_guide)
                );
        animateFirstStep();
    }

    /**
     * Sets each pair's drawable resource on its image view, so one call covers several images.
     */
    @SafeVarargs
    private final void applyImages(Pair<ImageView, Integer>... pairs) {
        for (Pair<ImageView, Integer> pair : pairs) {
            pair.first.setImageResource(pair.second);
        }
    }

    /**
     * Shows the second guide and sets pivots from the current sizes: the left image on its left
     * edge at half height, the right image on its right edge at half height. It then moves
     * straight on to the second step.
     */
    private void animateFirstStep() {
        secGuide.setVisibility(View.VISIBLE);
        ViewHelper.setPivotX(leftGuide, 0);
        ViewHelper.setPivotY(leftGuide, leftGuide.getHeight() / 2);
        ViewHelper.setPivotX(rightGuide, rightGuide.getWidth());
        ViewHelper.setPivotY(rightGuide, rightGuide.getHeight()/2);
        animateSecondStep();
    }

    @SuppressWarnings("unchecked")
    private void animateSecondStep() {
        removeFromParent(knife);
        removeFromParent(leftGuide);
        removeFromParent(rightGuide);
        removeFromParent(gestureHint);
        applyImages(
                new Pair<ImageView, Integer>(secGuideBlur, R.drawable.second_guide_blur)
                );
        // The second step then waits for a tap on the second guide image, which onClick handles.
        secGuide.setOnClickListener(this);
    }

    private void startSecondGuide(View view) {
        // Stores false for the guide-change-animation flag in the app preferences.
        AppPreferences.getInstance().setNeedShowGuideChangeAnimate(CalravoApplication.getAppContext(), false);
        // Removing the click listener stops a second tap from restarting the fades.
        view.setOnClickListener(null);
        secGuideBlur.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(secGuideBlur, 0);
        // Fades the blurred image from alpha 0 to 1 over 1000 ms with deceleration. When the fade
        // ends, the sharp image is removed and only the blur remains.
        ViewPropertyAnimator.animate(secGuideBlur)
        .setDuration(1000)
        .setInterpolator(new DecelerateInterpolator())
        .setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationFinished(Animator animator) {
                super.onAnimationFinished(animator);
                removeFromParent(secGuide);
            }
        })
        .alpha(1f);

        // The height fix runs on a later layout pass, once sex_boy has a width.
        waitForSexLayout();

        idContainer.setVisibility(View.VISIBLE);
        rope.setVisibility(View.VISIBLE);
        ropeDot.setVisibility(View.VISIBLE);
        bindSexGroup();
        // Alpha is set to 0 right after the views are made visible, so they do not appear at full
        // opacity before their fade starts.
        ViewHelper.setAlpha(idContainer, 0);
        ViewHelper.setAlpha(rope, 0);
        ViewHelper.setAlpha(ropeDot, 0);
        // The three fades start together 500 ms after the call and run for 1000 ms. They end at
        // about 1500 ms, half a second after the blur fade.
        ViewPropertyAnimator.animate(idContainer)
        .setStartDelay(500)
        .setDuration(1000)
        .setInterpolator(new DecelerateInterpolator())
        .alpha(1f);
        ViewPropertyAnimator.animate(rope)
        .setStartDelay(500)
        .setDuration(1000)
        .setInterpolator(new DecelerateInterpolator())
        .alpha(1f);
        ViewPropertyAnimator.animate(ropeDot)
        .setStartDelay(500)
        .setDuration(1000)
        .setInterpolator(new DecelerateInterpolator())
        .alpha(1f);
    }

    /**
     * Waits for a layout pass in which sex_boy has a nonzero width, then removes the listener so
     * the fix runs once. sex_boy gets a 23:35 width-to-height ratio; for example, a width of 230
     * px gives a height of 350 px. Passes with zero width are skipped and the listener stays
     * registered.
     */
    private void waitForSexLayout() {
        final View sexBoy = mViewFinder.find(R.id.sex_boy);
        ViewTreeObserver viewTreeObserver = sexBoy.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sexBoy.getWidth() != 0) {
                    ViewTreeObserver viewTreeObserver = sexBoy.getViewTreeObserver();
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams params = sexBoy.getLayoutParams();
                    params.height = (int) (sexBoy.getWidth() * 35f / 23f);//calculate the right height
                    sexBoy.setLayoutParams(params);
                    mViewFinder.find(R.id.sex_girl).getLayoutParams().height = params.height;
                }
            }
        });
    }

    /**
     * Only the sex group gets the listener here; the occupation groups are wired after a sex is
     * chosen.
     */
    private void bindSexGroup() {
        RadioGroup sexLayout = (RadioGroup) mViewFinder.find(R.id.sex_layout);
        sexLayout.setOnCheckedChangeListener(this);
    }

    /**
     * Maps the checked button id to a Sex. Any other id, including -1 when the group is cleared,
     * gives SEX_BOY.
     */
    private void onSexChanged(int newSexId) {
        Sex sex = Sex.SEX_BOY;
        switch (newSexId) {
            case R.id.sex_boy:
                sex = Sex.SEX_BOY;
                break;
            case R.id.sex_girl:
                sex = Sex.SEX_GIRL;
                break;
        }
        ((SexGuidePresenter) getPresenter()).setSex(sex);
        mViewFinder.find(R.id.sex_boy).setBackgroundResource(R.drawable.selector_sex_boy);
        mViewFinder.find(R.id.sex_girl).setBackgroundResource(R.drawable.selector_sex_girl);
        showOccupationGroups(sex);
    }

    /**
     * The layout is made visible and laid out again only when isShown is false. Later calls only
     * restyle the buttons and set the same listener again, which replaces it rather than adding
     * another.
     */
    private void showOccupationGroups(Sex sex) {
        if (!occupationLayout.isShown()) {
            occupationLayout.setVisibility(View.VISIBLE);
            occupationLayout.requestLayout();
        }
        updateOccupationBackgrounds(sex);
        ((RadioGroup) mViewFinder.find(R.id.occupation_group1)).setOnCheckedChangeListener(this);
        ((RadioGroup) mViewFinder.find(R.id.occupation_group2)).setOnCheckedChangeListener(this);
    }

    /**
     * Each of the four occupation buttons takes a boy or a girl selector, and any sex other than
     * SEX_BOY uses the girl set.
     */
    private void updateOccupationBackgrounds(Sex sex) {
        mViewFinder.find(R.id.occupation_0).setBackgroundResource(sex == Sex.SEX_BOY ? R.drawable.selector_occupation_student : R.drawable.selector_occupation_girl_student);
        mViewFinder.find(R.id.occupation_1).setBackgroundResource(sex == Sex.SEX_BOY ? R.drawable.selector_occupation_freshman : R.drawable.selector_occupation_girl_freshman);
        mViewFinder.find(R.id.occupation_2).setBackgroundResource(sex == Sex.SEX_BOY ? R.drawable.selector_occupation_worker : R.drawable.selector_occupation_girl_worker);
        mViewFinder.find(R.id.occupation_3).setBackgroundResource(sex == Sex.SEX_BOY ? R.drawable.selector_occupation_freejob : R.drawable.selector_occupation_freaky);
    }

    /**
     * Saves a code: occupation_0 to occupation_3 map to 2 through 5, so checking occupation_2
     * saves 4, and any other id saves nothing. The click listeners of all four buttons are then
     * cleared, whatever the id.
     */
    private void onOccupationChanged(int newOccupationId) {
        switch (newOccupationId) {
            case R.id.occupation_0:
                ((SexGuidePresenter) getPresenter()).saveOccupation(2);
                break;
            case R.id.occupation_1:
                ((SexGuidePresenter) getPresenter()).saveOccupation(3);
                break;
            case R.id.occupation_2:
                ((SexGuidePresenter) getPresenter()).saveOccupation(4);
                break;
            case R.id.occupation_3:
                ((SexGuidePresenter) getPresenter()).saveOccupation(5);
                break;
        }
        for (int id : new int[] { R.id.occupation_0, R.id.occupation_1, R.id.occupation_2, R.id.occupation_3 } ) {
            mViewFinder.find(id).setOnClickListener(null);
        }
    }

    /**
     * Detaches a view from its parent. Null views, detached views and views with a non-ViewGroup
     * parent are left as they are, so the call can be repeated.
     */
    private void removeFromParent(View view) {
        if (view == null || view.getParent() == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * This empty override makes no super call, so no superclass restore logic runs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Returns true, which consumes every touch event sent to any view this listener is set on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Only the second guide image reacts; clicks on other views are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == secGuide) {
            startSecondGuide(view);
        }
    }

    /**
     * Routes by group id: the sex group goes to onSexChanged, both occupation groups share
     * onOccupationChanged, and any other group is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.sex_layout:
                onSexChanged(checkedId);
                break;
            case R.id.occupation_group1:
            case R.id.occupation_group2:
                onOccupationChanged(checkedId);
                break;
            default:
                break;
        }
    }

    /**
     * The three line getters meet the SexGuideView contract by exposing the line views found in
     * initViews.
     */
    @Override
    public View getLeftLine() {
        return lineLeft;
    }

    @Override
    public View getRightLine() {
        return lineRight;
    }

    @Override
    public ImageView getLineImage() {
        return lineImage;
    }
}
