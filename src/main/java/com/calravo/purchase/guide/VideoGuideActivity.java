/*
 * Plays a video bundled in the app's assets on a SurfaceView, kept in step with a ring progress
 * view, and then leads the user through picking a sex and an occupation. The ring drives playback:
 * a progress value from 0 to 99 seeks to that percentage and restarts a stopped player, and any
 * other value pauses it. Either the ring completing or the skip button fades in a blurred backdrop
 * and the sex choices. A sex choice goes to VideoGuidePresenter.setSex, which recolours the line
 * views this activity exposes as VideoGuideView, and reveals the occupation choices. An occupation
 * choice calls saveOccupation, which ends the guide.
 */
package com.calravo.purchase.guide;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.SimpleAnimatorListener;
import com.calravo.purchase.view.ColorfulRingProgressView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * This activity is its own SurfaceHolder, click, radio-group and ring-progress listener, and it is
 * also the view the presenter draws into.
 */
public class VideoGuideActivity extends BaseMVPActivity implements SurfaceHolder.Callback,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, VideoGuidePresenter.VideoGuideView,
        ColorfulRingProgressView.OnProgressCompletedListener {
    private SurfaceView surfaceView;
    private ColorfulRingProgressView progressView;
    private CustomTextView skipButton;
    private View ropeLayout;
    private View ropeDot;
    private View guideContent;
    private ImageView blurImage;
    private ViewGroup container;
    private View occupationLayout;
    private View lineLeft;
    private View lineRight;
    private ImageView lineImage;

    /**
     * Playback position in milliseconds, recorded on pause and on each seek.
     */
    private int seekPosition;
    private MediaPlayer mediaPlayer;
    /**
     * Set only once MediaPlayer reports it is prepared; until then seeking and stopping are
     * skipped.
     */
    private boolean prepared;
    /**
     * Replaced on each surface callback so it holds the holder last reported.
     */
    private SurfaceHolder surfaceHolder;

    @Override
    protected Presenter createPresenter() {
        // Goes through newPresenter so that a subclass can supply its own presenter.
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        // The activity itself is the UI handed to the presenter, through getVideoGuideView.
        return getVideoGuideView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_video_guide;
    }

    /**
     * The body is empty and does not call super, so the base Activity's restoration of saved view
     * state is skipped.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected VideoGuidePresenter newPresenter(){
        return new VideoGuidePresenter(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        WidgetUtils.setGone(getTopbar(), true);
        surfaceView = (SurfaceView) mViewFinder.getView(R.id.surfaceview);
        progressView = (ColorfulRingProgressView) mViewFinder.getView(R.id.progressview);
        skipButton = (CustomTextView) mViewFinder.getView(R.id.tv_skip);
        guideContent = mViewFinder.getView(R.id.guide_content);
        blurImage = (ImageView) mViewFinder.getView(R.id.sec_guide_blur);
        container = (ViewGroup) mViewFinder.getView(R.id.idContainer);
        occupationLayout = mViewFinder.getView(R.id.occupation_layout);
        ropeLayout = mViewFinder.getView(R.id.rope);
        ropeDot = mViewFinder.getView(R.id.rope_dot);
        lineLeft = mViewFinder.getView(R.id.line_left);
        lineRight = mViewFinder.getView(R.id.line_right);
        lineImage = (ImageView) mViewFinder.getView(R.id.line_image);

        initSurfaceHolder();
    }

    private void initSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override protected void setViewListener() {
        super.setViewListener();

        skipButton.setOnClickListener(this);
        progressView.setOnProgressCompleted(this);
    }

    protected VideoGuidePresenter.VideoGuideView getVideoGuideView() {
        return this;
    }

    /**
     * Only the ring is resumed here; its next progress report reaches onProgressChanged, which
     * seeks and restarts the paused player.
     */
    @Override protected void onResume() {
        super.onResume();
        progressView.resumeProgress();
    }

    @Override protected void onPause() {
        super.onPause();
        // The position is saved and the ring paused only if the video was actually playing, so the
        // ring and the video stay in the same state.
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            seekPosition = mediaPlayer.getCurrentPosition();
            progressView.pauseProgress();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // stop is legal only on a prepared player in MediaPlayer's state machine, so it is skipped
        // before onPrepared has run; release is always called to free the native player.
        if(mediaPlayer != null){
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        if (progressView != null) {
            progressView.stopProgress();
        }
    }

    /**
     * Stores the full duration as seekPosition before pausing the player and the ring.
     */
    public void pauseVideo() {
        if(mediaPlayer != null){
            seekPosition = mediaPlayer.getDuration();
            mediaPlayer.pause();
            progressView.pauseProgress();
        }
    }

    /**
     * Seeks only when the player is prepared and not already playing, so repeated progress reports
     * during playback do nothing. For example, a 60000 ms video at progress 25 gives seekPosition
     * 15000 and playback resumes there.
     */
    public void seekAndPlay(int progress) {
        if(mediaPlayer != null && prepared && !mediaPlayer.isPlaying()){
            seekPosition = (int)(mediaPlayer.getDuration() * progress/100f);
            mediaPlayer.seekTo(seekPosition);
            mediaPlayer.start();
        }
    }

    @Override public View getLineLeft() {
        return lineLeft;
    }

    @Override public View getLineRight() {
        return lineRight;
    }

    @Override public ImageView getLineImage() {
        return lineImage;
    }

    /**
     * Skipping runs the same steps as the ring completing, then detaches the completion listener
     * so the animation is not started a second time.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                setBlurImages(
                        new Pair<>(blurImage, R.drawable.second_guide_blur));
                playGuideAnimation();
                progressView.setOnProgressCompleted(null);
                break;
            default:
                break;
        }
    }

    /**
     * The player is created only once, on the first surface, and is attached to the current
     * holder. The asset is read through a file descriptor with a start offset and length because
     * it sits inside the app package. The descriptor is closed in finally once setDataSource has
     * taken it. Preparation is asynchronous, and onPrepared marks the player ready and starts it.
     * Any failure is printed and swallowed, which leaves the video unplayed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置声音播放类型
            }
            mediaPlayer.setDisplay(surfaceHolder);
            AssetFileDescriptor afm = getAssets().openFd("guide.mp4");
            try {
                mediaPlayer.setDataSource(afm.getFileDescriptor(), afm.getStartOffset(),afm.getLength());
            } finally {
                afm.close();
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    /**
     * Each pair gives an ImageView and the drawable resource id to set on it.
     */
    private void setBlurImages(Pair<ImageView, Integer>... imageArrays) {
        for (Pair<ImageView, Integer> imageArray : imageArrays) {
            imageArray.first.setImageResource(imageArray.second);
        }
    }

    /**
     * Clears the guide-change animation flag, then fades the blurred backdrop from alpha 0 to 1
     * over 1000 ms. The sex container, rope and rope dot are shown at alpha 0 and fade in over
     * 1000 ms after a 500 ms delay, so they appear once the backdrop is partly visible. The sex
     * listener is attached here, so sex choices are only handled once this sequence has started.
     */
    private void playGuideAnimation() {
        AppPreferences.getInstance()
                .setNeedShowGuideChangeAnimate(CalravoApplication.getAppContext(), false);

        blurImage.setVisibility(View.VISIBLE);
        // start the blur image from 0 and animate it to 1
        ViewHelper.setAlpha(blurImage, 0.0F);
        ViewPropertyAnimator.animate(blurImage)
                .setDuration(1000L)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override public void onAnimationFinished(Animator animator) {
                        super.onAnimationFinished(animator);
                    }
                })
                .alpha(1.0F);

        adjustSexImageHeight();
        container.setVisibility(View.VISIBLE);
        ropeLayout.setVisibility(View.VISIBLE);
        ropeDot.setVisibility(View.VISIBLE);

        setupSexListener();

        // same animation for the sex choice views, started after a delay
        ViewHelper.setAlpha(container, 0.0F);
        ViewHelper.setAlpha(ropeLayout, 0.0F);
        ViewHelper.setAlpha(ropeDot, 0.0F);
        ViewPropertyAnimator.animate(container)
                .setStartDelay(500L)
                .setDuration(1000L)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(1.0F);

        ViewPropertyAnimator.animate(ropeLayout)
                .setStartDelay(500L)
                .setDuration(1000L)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(1.0F);
        ViewPropertyAnimator.animate(ropeDot)
                .setStartDelay(500L)
                .setDuration(1000L)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(1.0F);
    }

    /**
     * The width is unknown until layout, so a global-layout listener waits for a non-zero width
     * and then removes itself. It sets the boy view's height to width × 35 / 23, e.g. 230 px wide
     * gives 350 px high, and gives the girl view the same height.
     */
    private void adjustSexImageHeight() {
        final View boy = mViewFinder.getView(R.id.sex_boy);
        boy.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (boy.getWidth() != 0) {
                                    boy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    ViewGroup.LayoutParams layoutParams = boy
                                            .getLayoutParams();
                                    layoutParams.height = (int) (boy.getWidth() * 35 / 23f);
                                    boy.setLayoutParams(layoutParams);

                                    mViewFinder.getView(R.id.sex_girl).
                                            getLayoutParams().height = layoutParams.height;
                                }
                            }
                        });
    }

    private void setupSexListener() {
        RadioGroup sexLayout = (RadioGroup) mViewFinder.getView(R.id.sex_layout);
        sexLayout.setOnCheckedChangeListener(this);
    }

    /**
     * Any id other than sex_girl leaves the choice as SEX_BOY.
     */
    private void onSexChecked(int checkId) {
        Sex sex = Sex.SEX_BOY;
        switch (checkId) {
            case R.id.sex_boy:
                sex = Sex.SEX_BOY;
                break;
            case R.id.sex_girl:
                sex = Sex.SEX_GIRL;
                break;
            default:
                break;
        }

        ((VideoGuidePresenter)getPresenter()).setSex(sex);

        // Both sex views get their selector backgrounds back after each choice.
        mViewFinder.getView(R.id.sex_boy).setBackgroundResource(R.drawable.selector_sex_boy);
        mViewFinder.getView(R.id.sex_girl).setBackgroundResource(R.drawable.selector_sex_girl);

        showOccupationStep(sex);
    }

    /**
     * The occupation layout is revealed only the first time. The image swap and listener setup run
     * on every sex choice so that the occupation images always follow the latest sex.
     */
    private void showOccupationStep(Sex sex) {
        if (!occupationLayout.isShown()) {
            occupationLayout.setVisibility(View.VISIBLE);
            occupationLayout.requestLayout();
        }

        updateOccupationImages(sex);

        RadioGroup occupationGroup1 = (RadioGroup) mViewFinder.getView(R.id.occupation_group1);
        occupationGroup1.setOnCheckedChangeListener(this);
        RadioGroup occupationGroup2 = (RadioGroup) mViewFinder.getView(R.id.occupation_group2);
        occupationGroup2.setOnCheckedChangeListener(this);
    }

    /**
     * Each of the four occupation views gets a selector drawn for the chosen sex; any sex other
     * than SEX_BOY uses the second set.
     */
    private void updateOccupationImages(Sex sex) {
        mViewFinder.getView(R.id.occupation_0).setBackgroundResource(
                sex == Sex.SEX_BOY ? R.drawable.selector_occupation_student
                        : R.drawable.selector_occupation_girl_student);
        mViewFinder.getView(R.id.occupation_1).setBackgroundResource(
                sex == Sex.SEX_BOY ? R.drawable.selector_occupation_freshman
                        : R.drawable.selector_occupation_girl_freshman);
        mViewFinder.getView(R.id.occupation_2).setBackgroundResource(
                sex == Sex.SEX_BOY ? R.drawable.selector_occupation_worker
                        : R.drawable.selector_occupation_girl_worker);
        mViewFinder.getView(R.id.occupation_3).setBackgroundResource(
                sex == Sex.SEX_BOY ? R.drawable.selector_occupation_freejob
                        : R.drawable.selector_occupation_freaky);
    }

    /**
     * Maps the four occupation views, in order, to the codes 2 to 5 passed to saveOccupation,
     * which also ends the guide; any other id saves nothing. The click listeners on the four views
     * are then cleared.
     */
    private void onOccupationChecked(int checkId) {
        switch (checkId) {
            case R.id.occupation_0:
                ((VideoGuidePresenter)getPresenter()).saveOccupation(2);
                break;
            case R.id.occupation_1:
                ((VideoGuidePresenter)getPresenter()).saveOccupation(3);
                break;
            case R.id.occupation_2:
                ((VideoGuidePresenter)getPresenter()).saveOccupation(4);
                break;
            case R.id.occupation_3:
                ((VideoGuidePresenter)getPresenter()).saveOccupation(5);
                break;
            default:
                break;
        }

        int[] occupationIds = new int[] {
                R.id.occupation_0,
                R.id.occupation_1,
                R.id.occupation_2,
                R.id.occupation_3
        };
        for (int id : occupationIds) {
            mViewFinder.getView(id).setOnClickListener(null);
        }
    }

    /**
     * One listener serves three radio groups, so dispatch is by group id; both occupation groups
     * share one handler.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.sex_layout:
                onSexChecked(checkedId);
                break;
            case R.id.occupation_group1:
            case R.id.occupation_group2:
                onOccupationChecked(checkedId);
                break;
            default:
        }
    }

    /**
     * The listener is detached after running so a later completion does not repeat the sequence.
     */
    @Override public void onProgressCompleted() {
        setBlurImages(
                new Pair<>(blurImage, R.drawable.second_guide_blur));
        playGuideAnimation();
        progressView.setOnProgressCompleted(null);
    }

    @Override public void onProgressChanged(int progress) {
        // 0 to 99 keeps the video in step with the ring; 100 or any out-of-range value pauses it.
        if (progress >= 0 && progress < 100) {
            seekAndPlay(progress);
        } else {
            pauseVideo();
        }
    }
}
