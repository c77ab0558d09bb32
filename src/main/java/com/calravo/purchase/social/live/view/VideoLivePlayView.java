/*
 * Plays a live video stream in a view that can also float in its own system window, driving a
 * PLMediaPlayer through listener objects and retrying failed streams. setMAVOptions and setUrlPath
 * must run before the surface is created, because surfaceCreated calls preparePlayer, which hands
 * avOptions and urlPath straight to a new player. onVideoSizeChanged and surfaceChanged call
 * setVideoSize to fit the surface to the video. onInfo hides the loading overlays and clears retry
 * state, while onError releases the player and may start a reconnect loop on reconnectHandler.
 * Touch drags move the floating window through the params given to setParams, and a short tap
 * opens the live room.
 */
package com.calravo.purchase.social.live.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.CommandMessage;
import com.calravo.purchase.social.live.core.service.LiveChatManager;
import com.calravo.purchase.social.live.core.service.MessageListener;
import com.calravo.purchase.social.live.display.FloatWindowHelper;
import com.calravo.purchase.social.live.display.LiveDisplayState;
import com.calravo.refresh.ultrapulltorefresh.ptr.util.PtrInitializer;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Registers itself with LiveChatManager in the constructor, so onCommand can switch the view to
 * its ended state.
 */
public class VideoLivePlayView extends LinearLayout implements MessageListener
{
    private static final String TAG = VideoLivePlayView.class.getSimpleName();
    /**
     * Shared view handed out by getInstance; it keeps the context passed on the first call.
     */
    private static VideoLivePlayView instance;

    private WindowManager windowManager;
    /**
     * Gates tap-to-open. A tap that opens the room sets it false so taps during loading do
     * nothing; load end in onInfo and any error in onError set it true again.
     */
    private boolean clickable = true;
    private SurfaceView surfaceView;
    private PlayViewStateListener stateListener;
    private RelativeLayout smallStateLayout;
    private CustomTextView stateText;
    private LinearLayout bigStateLayout;
    private CustomImageView loadingGif;
    private int videoWidth;
    private int videoHeight;

    private int screenWidth;
    private int screenHeight;

    /**
     * Pixel width compared against 160dp to choose the small or the big state layout. Until a
     * surface reports its width it stays 1080; on a density-3 screen 160dp is 480px, so the big
     * layout is chosen.
     */
    private int displayWidth = 1080;

    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private String urlPath = null;

    /**
     * Set by reset and cleared in onPrepared; while true, play rebuilds the player instead of just
     * calling start.
     */
    private boolean needsRestart = false;

    // 悬浮窗的相关属性
    private WindowManager.LayoutParams layoutParams;

    /**
     * Raw screen coordinates with the status bar height taken off Y; current values change only on
     * ACTION_MOVE.
     */
    private float currentRawX;
    private float currentRawY;
    private float startRawX;
    private float startRawY;
    /**
     * Finger position inside the view at ACTION_DOWN; the window's top-left is the raw position
     * minus this offset.
     */
    private float touchOffsetX;
    private float touchOffsetY;


    private Context context;
    /**
     * Zero means not looked up yet; a failed lookup leaves it zero, so the lookup runs again on
     * the next call.
     */
    private static int cachedStatusBarHeight;

    public void setVideoLivePlayViewClickable(boolean cli){
	    clickable = cli;
    }

    /**
     * Creates the view only on the first call; later calls return the same view and ignore their
     * context.
     */
    public static VideoLivePlayView getInstance(Context context)
    {
	    if (instance == null)
	    {
	        instance = new VideoLivePlayView(context);
	    }
        return instance;
    }

    /**
     * Registering surfaceCallback makes player setup wait for a surface, since preparePlayer needs
     * the holder for setDisplay.
     */
    public VideoLivePlayView(Context context)
    {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.video_live_play_service_view, this);
        surfaceView = (SurfaceView) findViewById(R.id.pl_video_textureview);
        surfaceView.getHolder().addCallback(surfaceCallback);
        smallStateLayout = (RelativeLayout) findViewById(R.id.video_play_state_small_rl);
        stateText = (CustomTextView) findViewById(R.id.video_live_play_state_tv);
        bigStateLayout = (LinearLayout) findViewById(R.id.video_play_state_big_ll);
        loadingGif = (CustomImageView) findViewById(R.id.video_live_loading_gif);
        ImageLoader.getInstance().displayResource(loadingGif, R.drawable.video_live_loading);
        PtrInitializer.init(context);
        LiveChatManager.getInstance().addListener(this);

    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            Logger.debug(TAG, "===========SurfaceView初始化==============");
            // Builds the player on first creation, or reattaches an existing player to the new
            // surface after surfaceDestroyed detached it.
            preparePlayer();

        }


        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int surfaceWidth, int surfaceHeight)
        {
            VideoLivePlayView.this.surfaceWidth = surfaceWidth;
            VideoLivePlayView.this.surfaceHeight = surfaceHeight;
            // displayWidth follows the surface here, and again in onVideoSizeChanged once a
            // surface width is known. Every 160dp check uses whichever was set last.
            displayWidth = VideoLivePlayView.this.surfaceWidth;
            // Only the floating window is resized here, always with the landscape rule, into its
            // fixed 90x160dp box.
            if(FloatWindowHelper.isShowing()){
                setVideoSize(true);
            }

        }


        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // Keeps the player alive without a display, so a later surfaceCreated can attach it
            // again.
            detachDisplay();
        }
    };

    private AVOptions avOptions;
    private PLMediaPlayer mediaPlayer;
    // 参数enable决定开硬解还是软解
    public void setMAVOptions(boolean enable){
        // Must be called before preparePlayer, which passes avOptions to the new player; it also
        // requests music-stream audio focus with no focus listener.
        avOptions = new AVOptions();
        // the unit of timeout is ms
        avOptions.setInteger("timeout", 10_000);
        avOptions.setInteger("get-av-frame-timeout", 10_000);
        // Some optimization with buffering mechanism when be set to 1
        avOptions.setInteger("live-streaming", 1);
        avOptions.setInteger("delay-optimization", 1);
        // 1 -> hw codec enable, 0 -> disable
        int mediacodec = enable ? 1 : 0;
        avOptions.setInteger("mediacodec", mediacodec);
        avOptions.setInteger("start-on-prepared", 1);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }


    private PLMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener()
    {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height)
        {
            videoWidth = width;
            videoHeight = height;
            // Resizes with the new dimensions first. displayWidth is updated only after that, so
            // setVideoSize never reads it. It keeps following the surface, not the stream.
            setVideoSize(LiveDisplayState.getInstance().isLandscape());
            if (surfaceWidth != 0) displayWidth = surfaceWidth;
        }
    };

    private PLMediaPlayer.OnPreparedListener preparedListener = new PLMediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(PLMediaPlayer plMediaPlayer)
        {
            Logger.debug(TAG, "开始加载");
            // Below 160dp the small layout shows the loading text in white; otherwise the big
            // layout with the loading animation is shown.
            if (displayWidth < com.calravo.core.utils.device.DensityUtils.dp2px(context, 160.0F))
            {
                WidgetUtils.setGone(smallStateLayout, false);
                WidgetUtils.setGone(bigStateLayout, true);
                stateText.setText("加载中");
                stateText.setTextColor(Color.WHITE);
            }
            else
            {
                WidgetUtils.setGone(smallStateLayout, true);
                WidgetUtils.setGone(bigStateLayout, false);
            }
            // Starting and then clearing needsRestart lets later play calls resume this player.
            mediaPlayer.start();
            needsRestart = false;
        }
    };

    public void setUrlPath(String urlPath)
    {
        this.urlPath = urlPath;
    }

    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener()
    {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra)
        {
            // The two listed codes count as loading finished; every other code is ignored but
            // still reported as handled.
            switch (what)
            {
                case 702:
                case 3:
                    Logger.debug(TAG, "加载结束");
                    WidgetUtils.setGone(bigStateLayout, true);
                    WidgetUtils.setGone(smallStateLayout, true);
                    if (stateListener != null)
                    {
                        stateListener.onLoadComplete();
                    }
                    // Resets the retry loop: the count starts again, a later error may schedule a
                    // new loop, and any pending reconnect tick is cancelled.
                    reconnectCount = 0;
                    retryEnabled = true;
                    reconnectHandler.removeMessages(1);
                    // 视频加载完毕设置视频可以被点击
                    setVideoLivePlayViewClickable(true);
                    break;
            }
            return true;
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener()
    {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent)
        {
        }
    };

    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer)
        {
        }
    };

    /**
     * Prevents a second reconnect loop while one is running. onError clears it when it starts a
     * loop; a load end or the thirtieth failed attempt sets it again.
     */
    private boolean retryEnabled = true;
    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode)
        {
            // 播放出错，让视频可以点击
            setVideoLivePlayViewClickable(true);
            boolean needsRetry = false;
            // Only the first five codes end without a retry; the second group and any unlisted
            // code ask for one.
            switch (errorCode)
            {
                case -875574520:
                case -825242872:
                case -541478725:
                case -111:
                case -2:
                    break;
                case -2002:
                case -2001:
                case -110:
                case -11:
                case -5:
                    needsRetry = true;
                    break;
                default:
                    needsRetry = true;
            }
            if (needsRetry)
            {
                // Shows the state layout that matches the current display width while the retry is
                // pending.
                if (displayWidth < com.calravo.core.utils.device.DensityUtils.dp2px(context, 160.0F))
                {
                    WidgetUtils.setGone(smallStateLayout, false);
                    WidgetUtils.setGone(bigStateLayout, true);
                }
                else
                {
                    WidgetUtils.setGone(smallStateLayout, true);
                    WidgetUtils.setGone(bigStateLayout, false);
                }
            }
            // 释放播放器
            releasePlayer();
            // The player is released on every error, so the next preparePlayer always builds a new
            // one.
            if (needsRetry && retryEnabled)
            {
                retryEnabled = false;
                scheduleRetry();
            }
            return true;
        }
    };

	/**
	 * Counts attempts made while the network is up; ticks spent offline are not counted.
	 */
	private int reconnectCount = 0;
	/**
	 * Handles reconnect ticks with what == 1, on the looper of the thread that constructs the
	 * view.
	 */
	protected Handler reconnectHandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message message)
	    {
	        if (message.what == 1)
	        {
                // Offline ticks only re-post after 500 ms, so the loop waits for the network
                // indefinitely without using up attempts.
                if (!NetworkUtils.isConnected(context))
                {
                    // 没网
                    scheduleRetry();
                }
                else
                {
                    // 有网
                    try
                    {
                        reconnectCount++;

                        // Releases first so setReConnection, through preparePlayer, builds a fresh
                        // player.
                        releasePlayer();
                        // While retries are running, each attempt is followed by the next tick 10
                        // s later, so up to 30 attempts about 10 s apart happen unless onInfo
                        // cancels the loop.
                        if (reconnectCount <= 30)
                        {
                            Logger.debug(TAG, "=======开始重连=========");
                            setReConnection();
                        }
                        else
                        {
                            // 30次定时重试后当作服务器报错处理
                            retryEnabled = true;
                            reconnectCount = 0;

                            // In the small layout the live-ended text is shown in red; in the big
                            // layout the text is hidden.
                            WidgetUtils.setGone(smallStateLayout, false);
                            // 最开始的小播放器显示逻辑
                            if (displayWidth < com.calravo.core.utils.device.DensityUtils.dp2px(context, 160.0F))
                            {
                                WidgetUtils.setGone(stateText, false);
                                stateText.setText("直播结束");
                                stateText.setTextColor(getResources().getColor(R.color.color_red));
                            }
                            else
                            {
                                WidgetUtils.setGone(stateText, true);
                            }
                            if (stateListener != null)
                            {
                                stateListener.onReconnectFailed();
                            }
                        }
                        // After the thirtieth attempt retryEnabled is true again, so no further
                        // tick is posted and the loop stops.
                        if (!retryEnabled)
                        {
                            reconnectHandler.sendEmptyMessageDelayed(1, 10000);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
	        }
	    }
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // 当手指按下时需要记录记下当前手指相对于悬浮窗的坐标
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                startRawX = event.getRawX();
                // Status bar height is removed from raw Y so it lines up with the window y offset
                // written in updateWindowPosition.
                startRawY = event.getRawY() - getStatusBarHeight();
                currentRawX = event.getRawX();
                currentRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_UP:
                // A tap counts only when clicks are allowed, the view is narrower than 160dp and
                // the finger ends within 10px of where it went down. For example, a down at x=300
                // and a last move at x=305 passes, since 290 < 305 < 310; with no move at all the
                // current values still equal the start values.
                if(clickable && getWidth() < com.calravo.core.utils.device.DensityUtils.dp2px(context, 160.0F)){
                    if(Math.abs(startRawX - 10) < Math.abs(currentRawX) && Math.abs(currentRawX) < Math.abs(startRawX + 10)
                            && Math.abs(startRawY - 10) < Math.abs(currentRawY) && Math.abs(currentRawY) < Math.abs(startRawY + 10)){
                        // Builds a JSON roomId argument from LiveChatManager and opens the live
                        // room template.
                        Bundle bundle = TemplateUtils.createBasicBundle("LIVE_ROOM_DETAIL","{\"roomId\":" + LiveChatManager.getInstance().getRoomId() + "}");
                        TemplateUtils.startTemplate(getContext(), -1, bundle);
                        // 加载中点击视频不加载，跳转到直播间
                        setVideoLivePlayViewClickable(false);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = event.getRawX();
                currentRawY = event.getRawY() - getStatusBarHeight();
                updateWindowPosition();
                break;
            default:
                break;
        }
        return true;
	}

	/**
	 * 设置窗口的布局参数
	 * @param params
	 */
	public void setParams(WindowManager.LayoutParams params){
	    this.layoutParams = params;
	}

	/**
	 * Moves only the small floating window; setParams must have supplied layoutParams first.
	 */
	private void updateWindowPosition(){
        if(getWidth() < com.calravo.core.utils.device.DensityUtils.dp2px(context, 160.0F)){
            layoutParams.x = (int) (currentRawX - touchOffsetX);
            layoutParams.y = (int) (currentRawY - touchOffsetY);
            windowManager.updateViewLayout(this, layoutParams);
        }

	}

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal status bar dimension id by reflection, then resolves it to
        // pixels.
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
	}
    @Override
    public void onMessage(BaseMessage message)
    {
    }

    @Override
    public void onCommand(CommandMessage message)
    {
        // Toasts only when the view was built with an Activity context.
        if (context instanceof Activity){
            ToastUtils.show((Activity) context, message.getCommandInfo());
        }
        // Uses the view's current width here, not displayWidth, to choose the small or big layout.
        if(getWidth() < com.calravo.core.utils.device.DensityUtils.dp2px(context, 160.0F)){
            WidgetUtils.setGone(smallStateLayout, false);
            // 最开始的小播放器显示逻辑
            stateText.setText("直播结束");
            stateText.setTextColor(getResources().getColor(R.color.color_fb4973));
        }else{
            WidgetUtils.setGone(smallStateLayout, true);
        }
        if (stateListener != null)
        {
            stateListener.onReconnectFailed();
        }
    }

    @Override
    public void onConnected()
    {
    }

    public interface PlayViewStateListener
    {
        void onReconnectFailed();

        void onLoadComplete();
    }

    public void setonPlayViewStateListener(PlayViewStateListener listener)
    {
        stateListener = listener;
    }

    /**
     * Rebuilds after reset, builds when no player exists, and otherwise restarts the current
     * player.
     */
    public void play()
    {
        if (needsRestart)
        {
            preparePlayer();
        }

        else{
            if(mediaPlayer == null)
                preparePlayer();
            else
                mediaPlayer.start();
        }
    }

    public void pause()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.pause();
        }
    }
    public void resume()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.start();
        }
    }

    /**
     * Fully tears down the player and marks needsRestart so the next play builds a new one.
     */
    public void reset()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        needsRestart = true;
        mediaPlayer = null;
    }

    public void detachDisplay()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Unlike reset, it leaves needsRestart alone; play still rebuilds because mediaPlayer becomes
     * null.
     */
    public void releasePlayer()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    // 开始播放
    private void preparePlayer()
    {
        // An existing player is only reattached to the surface, so a new urlPath takes effect only
        // after the player is released.
        if (mediaPlayer != null)
        {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
        else
        {
            try
            {
                mediaPlayer = new PLMediaPlayer(avOptions);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                mediaPlayer.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mediaPlayer.setDataSource(urlPath);
                mediaPlayer.setDisplay(surfaceView.getHolder());
                // Preparation is asynchronous; onPrepared then picks the state layout and starts
                // playback.
                mediaPlayer.prepareAsync();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                // Leaves mediaPlayer null so the next play or reconnect attempt builds a new
                // player.
                discardPlayer();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                discardPlayer();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                discardPlayer();
            }
        }
    }

    private void discardPlayer()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }



    /**
     * Does nothing until both video dimensions are known. It scales the surface so the video fills
     * the target box's width in landscape or its height in portrait, keeping the aspect ratio.
     */
    public void setVideoSize(boolean isLandScape){
        if(videoWidth != 0 && videoHeight != 0 ){
            getScreenWidthHeight();
            int realScreenWidth;
            int realScreenHeight;
            if(FloatWindowHelper.isShowing()){
                // The floating window uses a fixed 90x160dp box instead of the screen.
                realScreenWidth = DensityUtils.dip2px(90.0F);
                realScreenHeight = DensityUtils.dip2px(160.0F);
            }else{
                realScreenWidth = screenWidth;
                // Full-screen height minus two offsets read from LiveDisplayState.
                realScreenHeight = screenHeight - LiveDisplayState.getInstance().getCount() - LiveDisplayState.getInstance().getOrientation();
            }
            // In portrait with a 1080x1920 box and a 720x1280 video, viewRatioH is 0.667 and the
            // width is ceil(720 / 0.667) = 1080. In landscape with a 1280x720 video, viewRatioW is
            // about 1.185 and the height becomes 608.
            float viewRatioW = videoWidth / (float)realScreenWidth;
            float viewRatioH = videoHeight / (float)realScreenHeight;
            int vwidth = realScreenWidth;
            int vheight = realScreenHeight;
            int newViewWidth;
            int newViewHeight;
            if (isLandScape) {
                newViewHeight = (int) Math.ceil((float) videoHeight / viewRatioW);
                newViewWidth = vwidth;
            } else {
                newViewWidth = (int) Math.ceil((float) videoWidth / viewRatioH);
                newViewHeight = vheight;


            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newViewWidth, newViewHeight);
            if (isLandScape)
            {
                if(videoWidth > videoHeight){
                    if(FloatWindowHelper.isShowing()){
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    }else{
                        // A wide video in full-screen landscape is placed 135dp from the top
                        // instead of being centred.
                        params.topMargin = DensityUtils.dip2px(135.0F);
                    }
                }else{
                    // 视频高大于宽的时候，视频居中
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                }
            }
            else
            {
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }

            // When the scaled side is larger than the box, half the overflow is padded onto each
            // end of that axis.
            if(isLandScape){
                if(newViewHeight > realScreenHeight){
                    surfaceView.setPadding(0, (newViewHeight - realScreenHeight) / 2, 0, (newViewHeight - realScreenHeight) / 2);
                }
            }else{
                if(newViewWidth > realScreenWidth){
                    surfaceView.setPadding((newViewWidth - realScreenWidth) / 2, 0, (newViewWidth - realScreenWidth) / 2, 0);
                }
            }


            surfaceView.setLayoutParams(params);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void getScreenWidthHeight(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        if(CommonUtils.isMeizuDevice()){
           screenHeight = CommonUtils.getScreenHeight();
        }else{
            if(CommonUtils.hasNavigationBar(context)){
                screenHeight = CommonUtils.getScreenHeight() + CommonUtils.getNavigationBarHeight(context);
            }else{

                screenHeight = CommonUtils.getScreenHeight();
            }
        }
    }

    /**
     * Restores a match-parent surface; if a player exists, preparePlayer only reattaches it to the
     * surface.
     */
    public void setReConnectioned(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(params);
        if(mediaPlayer != null)
            preparePlayer();
    }

    public void setReConnection(){
        preparePlayer();
    }

    /**
     * Shows the state layout for the current width and posts the first reconnect tick after 500
     * ms.
     */
    private void scheduleRetry(){
        if (displayWidth < com.calravo.core.utils.device.DensityUtils.dp2px(context, 160.0F))
        {
            WidgetUtils.setGone(smallStateLayout, false);
        }
        else
        {
            WidgetUtils.setGone(bigStateLayout, false);
        }
        reconnectHandler.sendEmptyMessageDelayed(1, 500);
    }

}
