/*
 * A photo tag marker: a pulsing icon with one or two text lines, placed at pixel coordinates
 * inside a square overlay as wide as the screen. bindTag picks the single or double layout,
 * inflates it on first use or when the type changes, and fills the text. showTagAt, placeTag,
 * addToGroup, addWithAnimation and moveTo clamp a position and hand it to layoutAt, which writes
 * RelativeLayout margins and stores the position back into the TagItem as percentages. A wave
 * animator on the icon restarts itself until cancelAnim is set; lines, text and the product
 * background are revealed after it starts. Bind a TagItem before positioning, because most methods
 * read tagInfo and the inflated child views.
 */
package com.calravo.purchase.social.photoprocess.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.receiver.ActivityCallback;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.util.SimpleAnimatorListener;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.photoprocess.model.TagItem;
import com.calravo.purchase.social.photoprocess.util.OverlayHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Tag标签
 * 
 */
public class LabelView extends LinearLayout implements ActivityCallback{

    /**
     * Set by refresh; applyNormalStyle and destroyAnim's log read it, so it stays null until the
     * first bindTag.
     */
    private Context context;

    /**
     * Non-null once a layout has been inflated into this view; refresh uses it with isSinglelTag
     * to decide whether to inflate again.
     */
    private View rootView;
    private ImageView icon;
    private TextView text1;
    private TextView text2;
    private ImageView linkIcon;
    private LinearLayout textBackGround;
    private View vLine;
    private View hLineTop;
    private View hLineBottom;
    /**
     * Read by nearly every method (layout type, clamping, layoutAt's percent write-back), so it
     * must be set before any of them run.
     */
    private TagItem tagInfo;

    // 是否为空标签（不显示文字）
    private boolean empty = false;

    // 当前的坐标
    private int currentX = -1;
    /**
     * Both start at -1; layoutAt turns a negative coordinate into a centering rule instead of a
     * margin.
     */
    private int currentY = -1;
    private int taggingX = 0;
    // 父布局宽高，用于限制标签位置和计算坐标比例
    private float containerWidth = 0.0f;
    /**
     * Set equal to containerWidth by addToGroup and addWithAnimation; moveTo uses it as the
     * vertical limit and layoutAt uses it as the percent base. It stays 0 until one of those runs.
     */
    private float containerHeight = 0.0f;
    /**
     * Alternates between 200 and 1000 through getWaveAnimOffset and becomes part of each wave
     * start delay.
     */
    private int waveOffset = 200;
    /**
     * Layout type last inflated by refresh, compared with the current tag's type to avoid
     * inflating again.
     */
    private boolean isSinglelTag = false;
    /**
     * Position passed to the previous showTagAt call; isSameTag compares against it and then
     * overwrites it.
     */
    private int lastPosition = -1;

    // 取消动画，防止动画重复
    private boolean cancelAnim = false;

    private long startTime = 0;
    private int tagCount = 1;
    private int extraPadding = 0;

    // 波纹动画
    private ValueAnimator waveAnim;
    
    /**
     * text1 clicks report onTagTitleClick and text2 clicks report onTagLinkClick, in each case
     * only if a listener has been set.
     */
    public interface OnTagClickListener {
        public void onTagTitleClick(View view);
        public void onTagLinkClick(View view);
    }
    
    /**
     * Registers for lifecycle callbacks only; no layout is inflated until bindTag calls refresh.
     */
    public LabelView(Context context) {
        super(context);
        initDeps(context);
        init();
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDeps(context);
        init();
    }

    /**
     * Registers this view with AppManager for the given context so that onActivity is called,
     * which tears down the wave animator.
     */
    private void initDeps(Context context) {
        AppManager.getInstance().registerLifecycleListener(context, this);
    }

    @Override
    public void onActivity(Activity activity) {
        // Sets cancelAnim and drops the wave animator so its end callback stops reposting itself.
        destroyAnim();
    }

    private void init() {
    }

    // 根据View类型刷新View展示
    private void refresh(Context context) {
        this.context = context;
        // Keeps the existing children when the type is unchanged, for example when one single tag
        // is rebound to another single tag; a change from single to double inflates view_label and
        // finds the views again.
        if (rootView != null && isSinglelTag == isSingleTag()) {
            debugLog("The same TagType, isSinglelTag-->" + isSinglelTag + "; tagInfo-->" + tagInfo.getFirstTag() + "; type-->" + tagInfo.getType());
        } else {
            if (isSingleTag()) {
                rootView = LayoutInflater.from(context).inflate(R.layout.view_single_label, this);
            } else {
                rootView = LayoutInflater.from(context).inflate(R.layout.view_label, this);
            }
            icon = (ImageView)findViewById(R.id.label_icon);

            text1 = (TextView)findViewById(R.id.label_text_top);
            text2 = (TextView)findViewById(R.id.label_text_bottom);
            // Fake bold on the paint thickens the glyphs without needing a bold typeface.
            text1.getPaint().setFakeBoldText(true);
            text2.getPaint().setFakeBoldText(true);

            textBackGround = (LinearLayout)findViewById(R.id.label_text_contain);
            
            linkIcon = (ImageView) findViewById(R.id.tag_link_icon);
            vLine = findViewById(R.id.vertical_line);
            hLineTop = findViewById(R.id.top_line);
            hLineBottom = findViewById(R.id.bottom_line);
        }
        
        // Both setters pass true to WidgetUtils.setGone on every refresh, putting lines and text
        // in one fixed starting state before bindTag and the animations call setGone with false.
        setLinesVisible(true);
        setTextVisible(true);
        // Recorded after inflation so the next refresh can compare types.
        isSinglelTag = isSingleTag();
    }

    private void setListeners() {
        // 设置文字点击事件
        text1.setClickable(true);
        // The listener field is read at click time, so setOnTagClickListener may be called before
        // or after this.
        text1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagClickListener != null) {
                    tagClickListener.onTagTitleClick(view);
                }
            }
        });

        // 设置文字点击事件
        text2.setClickable(true);
        text2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if (tagClickListener != null) {
                    tagClickListener.onTagLinkClick(view);
                }
            }
        });
        
        text2.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the platform can still
                // deliver the ordinary click when the finger lifts.
                return false;
            }
        });
    }

    /**
     * 在预览中显示tag
     * 
     * @param containerView
     * @param xPercent
     * @param yPercent
     * @param tagInfo
     * @param position 标签所在位置
     */
    public void showTagAt(ViewGroup containerView, double xPercent, double yPercent, TagItem tagInfo, int position) {
        // 如果传入的参数是之前显示的，则不执行绘制操作，仅执行波纹动画
        if (isSameTag(tagInfo, position)) {
            // Same tag at the same position: nothing is rebound. Clearing cancelAnim lets the wave
            // loop continue. The view is only moved and the wave restarted if an animator already
            // exists.
            cancelAnim = false;
            if (waveAnim != null) {
                clampAndLayout(OverlayHelper.toPosition(xPercent, getContainerWidth(containerView)),
                        OverlayHelper.toPosition(yPercent, getContainerSize(containerView)));
                waveAnim.start();
            }
        } else {
            // 调整文字大小
            bindTag(tagInfo);
            // Runs right after bindTag; if text1 has not been measured yet (width 0),
            // adjustLabelWidth does nothing.
            adjustLabelWidth();

            // 调整位置
            if (xPercent > 0 && yPercent > 0) {
                clampAndLayout(OverlayHelper.toPosition(xPercent, getContainerWidth(containerView)),
                        OverlayHelper.toPosition(yPercent, getContainerSize(containerView)));
            } else {
                // clampX and clampY only pull a coordinate back from the far edge, so -1 normally
                // passes through unchanged and still means "center".
                clampAndLayout(currentX, currentY);
            }

            // 加Click事件
            setListeners();

            // 开始动画
            resetAndStartAnim();
        }
    }

    // 单个非商品标签时，按文字宽度加宽文字容器
    private void adjustLabelWidth() {
        if (text1.getWidth() == 0) { return; }

        if (isSingleTag()&&!isProductTag()) {
            
            // Only grows the background, to the measured text width; a background already that
            // wide or wider is left alone.
            int labelWidth  = WidgetUtils.getTextWidth(text1);
            if (textBackGround.getWidth() < labelWidth) {
                ViewGroup.LayoutParams params = textBackGround.getLayoutParams();
                params.width = labelWidth;
                textBackGround.requestLayout();
            }
        }
    }

    // 判断当前需要的标签是否已经显示
    private boolean isSameTag(TagItem tagInfo, int position) {
        // A negative position never matches, and lastPosition is updated on both branches, so
        // alternating positions always count as new.
        if (position >= 0 && lastPosition == position) {
            boolean isSame = false;
            lastPosition = position;
            // 不存在
            if (StringUtils.isEmpty(buildTagKey(tagInfo))) {
                // An empty key is treated as different, which forces a full rebind.
                return isSame;
            }
            // Compares with the currently bound tag, so this.tagInfo must already be set; that
            // holds after an earlier showTagAt has bound it.
            isSame = buildTagKey(tagInfo).equals(buildTagKey(this.tagInfo));
            return isSame;
        } else {
            lastPosition = position;
            return false;
        }
    }

    // 根据标签信息组合成key
    private String buildTagKey(TagItem tagInfo) {
        // Only the first taglists entry is used, so the list must hold at least one element. The
        // key is template + query + realName concatenated.
        FeedTagModel tag = tagInfo.getTaglists().get(0);
        return new StringBuilder(tag.getTemplate()).append(tag.getQuery()).append(tag.getRealName()).toString();
    }

    // 重置，并启动动画
    private void resetAndStartAnim() {
        // waveOffset is reset to 200 so the next getWaveAnimOffset returns 1000. applyWaveAnim(0)
        // puts the icon back to scale 1 and alpha 1 before updateAnimation starts again.
        cancelAnim = false;
        waveOffset = 200;
        applyWaveAnim(0);
        updateAnimation();
    }

    // 按父布局宽度限制位置后刷新布局
    private void clampAndLayout(int x, int y) {
        // getContainerSize returns the same value as getContainerWidth, so passing the width as
        // the vertical limit matches the square container. The container argument is ignored.
        layoutAt(clampX(getContainerWidth(null), x), clampY(getContainerWidth(null), y));
    }
    
    private OnTagClickListener tagClickListener;
    

    /**
     * 绑定tag信息并刷新显示
     * 
     * @param tagInfo
     */
    public void bindTag(TagItem tagInfo) {
        if (this.tagInfo != null) {
        }
        // Assigned before refresh, because refresh calls isSingleTag, which reads tagInfo.
        this.tagInfo = tagInfo;
        refresh(getContext());
        if (isSingleTag()) {
            setLinesVisible(true);
            // Single tag: text2 is passed true and text1 false, leaving only the title line.
            WidgetUtils.setGone(text2, true);
            WidgetUtils.setGone(text1, false);
            if (isProductTag()) {
                // Product titles are cut to 15 characters and all other titles to 20, since the
                // product style also needs room for the link icon and padding.
                text1.setText(ellipsize(tagInfo.getFirstTag(), 15));
                applyProductStyle();
            } else {
                text1.setText(ellipsize(tagInfo.getFirstTag(), 20));
                applyNormalStyle();
            }

        } else {
            text1.setText(ellipsize(tagInfo.getFirstTag(), 20));
            text2.setText(ellipsize(tagInfo.getSecondTag(), 20));
            applyNormalStyle();
        }
    }

    /**
     * Cuts to length characters and appends "..."; with length 20, a 26-character tag becomes 20
     * characters plus "..." (23 in all), and a 20-character tag is unchanged. tag must be
     * non-null.
     */
    private String ellipsize(String tag, int length) {
        String result = tag;
        if (tag.length() > length) {
            result = tag.substring(0, length);
            result = result + "...";
        }
        return result;
    }

    private void prepareTag(TagItem tagInfo) {
    }

    private boolean isProductTag() {
        // Exact, case-sensitive match; a null type is not a product.
        return "PRODUCT".equals(tagInfo.getType());
    }

    /**
     * Product look: link icon shown, link background drawable, 10dp horizontal padding on the
     * title.
     */
    private void applyProductStyle(){
        WidgetUtils.setGone(linkIcon, false);
        WidgetUtils.setBackground(textBackGround,
                WidgetUtils.getDrawable(getContext(),R.drawable.tag_link_backgroud));
        text1.setPadding(DensityUtils.dip2px(10.0f), 0, DensityUtils.dip2px(10.0f), 0);
    }
    /**
     * Undoes applyProductStyle: hides the link icon, makes the background transparent and removes
     * the title padding. Uses the context field set by refresh.
     */
    private void applyNormalStyle(){
        WidgetUtils.setGone(linkIcon, true);
        textBackGround.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
        text1.setPadding(0, 0, 0, 0); 
    }
    
    /**
     * 是否为单个tag
     * 
     * @return
     */
    private boolean isSingleTag() {
        // A list that CommonUtils.isListEmpty reports as empty also counts as single, so a tag
        // with no entries gets the single layout.
        return CommonUtils.isListEmpty(tagInfo.getTaglists())||(1 == tagInfo.getTaglists().size());
    }

    /** tag父布局宽度，取屏幕宽度 **/
    private int getContainerWidth(ViewGroup container) {
        // Ignores its argument and always uses the screen width.
        return CommonUtils.getScreenWidth();
    }

    /** tag父布局高度，与宽度相同 **/
    private int getContainerSize(ViewGroup container) {
        return getContainerWidth(container);
    }

    /**
     * 按坐标比例显示tag
     * 
     * @param containerView
     * @param xPercent
     * @param yPercent
     */
    public void placeTag(ViewGroup containerView, double xPercent, double yPercent) {
        // Does not bind; tagInfo and the inflated views must already exist, because addToGroup
        // reads tagInfo and setListeners uses text1 and text2.
        addToGroup(containerView, OverlayHelper.toPosition(xPercent, getContainerWidth(containerView)), OverlayHelper.toPosition(yPercent,
                getContainerSize(containerView)), true);
        setListeners();

        // 开始动画
        updateAnimation();
    }

    /**
     * 将tag加到布局
     * 
     * @param containerView
     * @param x
     * @param y
     * @param hasAnim 是否显示动画
     */
    public void addToGroup(ViewGroup containerView, int x, int y, boolean hasAnim) {
        // Caches the container size that moveTo and layoutAt use later; the height is set to the
        // width, giving a square.
        containerWidth = getContainerWidth(containerView);
        containerHeight = containerWidth;
        prepareTag(tagInfo);
        int posX = clampX((int) containerWidth, x);
        int posY = clampY((int) containerHeight, y);
        if (hasAnim) {
            layoutAt(posX, posY);
            // layoutAt has already set RelativeLayout.LayoutParams, so the margins and centering
            // rules only take effect in a RelativeLayout container.
            containerView.addView(this);
        } else {
            layoutAt(posX, posY);
            containerView.addView(this);
        }

    }

    /**
     * 将tag加入父布局视图
     * 
     * @param container
     * @param x
     * @param y
     */
    public void addWithAnimation(ViewGroup container, final int x, final int y) {
        containerWidth = getContainerWidth(container);
        prepareTag(tagInfo);
        containerHeight = containerWidth;
        int posX = clampX((int) containerWidth, x);
        final int posY = clampY((int) containerHeight, y);
        // empty is set only by setEmpty; such a tag is placed at once without the right-side
        // measuring step.
        if (empty) {
            // tag即出
            setLinesVisible(true);
            setTextVisible(true);
            layoutAt(posX, posY);
            container.addView(this);

        } else {
            // Left-oriented tags start at the clamped x; other tags extend to the left of the
            // point.
            if (tagInfo.isLeft()) {
                layoutAt(posX, posY);
                container.addView(this);
            } else {
                // 先加入布局，测量出宽度后再定位
                layoutAt(20, 20);
                // The view is added at a temporary position first because its width is only known
                // after a layout pass.
                container.addView(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 按自身宽度向左偏移，使icon对准x
                        int offset = x - getWidth() + icon.getWidth();
                        // The offset uses the raw x: for x=500, a width of 300 and an icon width
                        // of 36 it is 500-300+36=236, so the icon lines up with x.
                        layoutAt(offset, posY);
                        text1.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The reveal starts at once, even for right-oriented tags whose final position is set only
        // in the posted runnable.
        updateAnimation();
    }

    /**
     * Pulls a label back from the right edge only: with limit 1080, label width 300 and x=900, the
     * right edge is 1200, so x becomes 780. A label wider than limit is pinned to 0, and a
     * negative x is returned unchanged.
     */
    private int clampX(int limit, int x) {
        int right = x + getLabelWidth();
        if (right > limit) {
            x = limit - getLabelWidth();
            if (x < 0) {
                x = 0;
            }
        }
        return x;
    }

    /**
     * Estimates the width from dp constants and text widths rather than getWidth(), so clamping
     * works before layout. At density 3: icon 36 + margin 30 = 66; a single tag with 200px of text
     * adds 200 + 9 = 275.
     */
    private int getLabelWidth() {
        int iconWidth = DensityUtils.dip2px(12.0f), iconLeftMargin = DensityUtils.dip2px(10.0f), lineRightMargin = DensityUtils.dip2px(3.0f);
        int labelWidth = iconWidth + iconLeftMargin;// 默认只有icon和左margin的长度
        if (isSingleTag()) {
            // 单个tag时label宽度(icon＋左margin＋内容宽度＋line)
            labelWidth += (WidgetUtils.getTextWidth(text1) + lineRightMargin);
            if (isProductTag()) {
                // 如果是商品，则宽度需要加长(左margin+图标的宽度)
                labelWidth += (DensityUtils.dip2px(20.0f) 
                        + WidgetUtils.getDrawableWidth(getContext(), WidgetUtils.getDrawable(getContext(),
                        R.drawable.tag_link_icon)));
            }
        } else {
            // 两个tag时label宽度(icon＋左margin＋内容最大宽度＋文字底线右padding＋跨线右margin)
            labelWidth += (Math.max(WidgetUtils.getTextWidth(text1), WidgetUtils.getTextWidth(text2)) + DensityUtils.dip2px(2.0f) + DensityUtils.dip2px(12.5f));
        }
        return labelWidth;
    }

    private int clampY(int limit, int y) {
        // Same rule as clampX on the vertical axis, using the fixed heights from getLabelHight.
        int bottom = y + getLabelHight();
        if (bottom > limit) {
            y = limit - getLabelHight();
            if (y < 0) {
                y = 0;
            }
        }
        return y;
    }

    /**
     * Fixed heights: 25dp for one line and 48dp for two (75px and 144px at density 3).
     */
    public int getLabelHight() {
        int labelHeight = 0;
        if (isSingleTag()) {
            labelHeight = DensityUtils.dip2px(25.0f);
        } else {
            labelHeight = DensityUtils.dip2px(48.0f);
        }
        return labelHeight;
    }

    /** 线显隐 **/
    private void setLinesVisible(boolean visible) {
        // The flag is passed unchanged to WidgetUtils.setGone for all three lines.
        WidgetUtils.setGone(vLine, visible);
        WidgetUtils.setGone(hLineTop, visible);
        WidgetUtils.setGone(hLineBottom, visible);
    }

    /** 字显隐 **/
    private void setTextVisible(boolean visible) {
        // The flag is passed unchanged to WidgetUtils.setGone for the background and both text
        // lines.
        WidgetUtils.setGone(textBackGround, visible);
        WidgetUtils.setGone(text1, visible);
        WidgetUtils.setGone(text2, visible);
    }

    /** 刷新tag位置 **/
    private void layoutAt(int left, int top) {
        currentX = left;
        currentY = top;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Negative values choose centering: both negative centers in the parent, a negative x
        // centers horizontally with a top margin, and a negative y centers vertically with a left
        // margin.
        if ((currentX < 0) && (currentY < 0)) {
            // 中央对齐
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (currentX < 0) {
            // 水平居中，顶部对齐
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(0, currentY, 0, 0);
        } else if (currentY < 0) {
            // 水平居左，垂直居中
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(currentX, 0, 0, 0);
        } else {
            layoutParams.setMargins(currentX, currentY, 0, 0);
        }
        // Writes the position back as percentages of the cached container size, so the TagItem
        // always reflects the last placement.
        tagInfo.setX(OverlayHelper.toPercent(currentX, containerWidth));
        tagInfo.setY(OverlayHelper.toPercent(currentY, containerHeight));
        setLayoutParams(layoutParams);
    }

    public void setEmpty() {
        // Needs an inflated layout, since text1 and text2 are used directly; the flag is then used
        // by addWithAnimation.
        empty = true;
        text1.setVisibility(View.GONE);
        text2.setVisibility(View.GONE);
    }

    public TagItem getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(TagItem tagInfo) {
        this.tagInfo = tagInfo;
    }

    /**
     * 移动位置
     * 
     * @param moveX
     * @param moveY
     */
    public void moveTo(int moveX, int moveY) {
        // Negative moves are raised to 0 first, then clamped against the cached container. If
        // neither add method has run, both limits are 0 and the tag is pinned to (0, 0).
        if (moveX < 0)
            moveX = 0;
        if (moveY < 0)
            moveY = 0;
        moveX = clampX((int) containerWidth, moveX);
        moveY = clampY((int) containerHeight, moveY);
        layoutAt(moveX, moveY);
    }
    
    /**
     * 点击事件回调
     * 
     * @param listener
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    private void updateAnimation() {
        // Clears any view Animation left on the icon before the animator-based reveal starts.
        if (icon.getAnimation() != null) {
            icon.clearAnimation();
        }

        // Low-end devices get showTextDelayed; other devices get showTagAnim, which delays the
        // wave by 400ms more.
        if (DeviceUtils.isLowEndDevice()) {
            showTextDelayed();
        } else {
            showTagAnim();
        }
    }

    public void stopAnimation() {
        // The flag is set before cancel() because cancelling still fires onAnimationEnd, and that
        // callback reposts the wave only while cancelAnim is false.
        cancelAnim = true;
        if (waveAnim != null) {
            Logger.d("tagdev[LableView]", "[clearAnim]this-->" + this + "; Name-->" + tagInfo.getFirstTag());
            waveAnim.cancel();
        }
    }
    
    private void destroyAnim() {
        cancelAnim = true;
        if (waveAnim != null) {
            Logger.e("tagdev[LableView]", "[destroyAnim]this-->" + this + "; Name-->" + tagInfo.getFirstTag() + "detach from Activity" + context.getClass().getName());
            // Listeners are removed before cancel() so no end callback can restart the wave, and
            // the animator is nulled so the next startWaveAnim builds a fresh one.
            waveAnim.removeAllUpdateListeners();
            waveAnim.removeAllListeners();
            waveAnim.cancel();
            waveAnim = null;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    private void showTextDelayed() {
        // After 400ms: starts the wave with no extra delay, runs the line sequence for two tags,
        // or shows a single tag's text at once (and widens product tags immediately).
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startWaveAnim(0);
                if (!isSingleTag()) {
                    dismissWithDelay(0);
                } else {
                    WidgetUtils.setGone(textBackGround, false);
                    WidgetUtils.setGone(text1, false);
                    if (isProductTag()) {
                        WidgetUtils.setGone(linkIcon, false);
                        expandWidth(textBackGround, 0);
                    }
                }
            }
        }, 400L);
    }

    /**
     * 显示tag展开动画
     */
    private void showTagAnim() {
        // The wave gets a 400ms extra delay; two tags run the line sequence after 400ms, product
        // tags widen after 400ms, and a single plain tag shows its text immediately.
        startWaveAnim(400);

        if (!isSingleTag()) {
            dismissWithDelay(400);
        } else {
            if (isProductTag()) {
                expandWidth(textBackGround, 400);
            } else {
                WidgetUtils.setGone(textBackGround, false);
                WidgetUtils.setGone(text1, false);
            }
        }
    }

    /**
     * Log
     * 
     * @param msg
     */
    private void debugLog(String msg) {
    }

    // 单个商品时拉宽tag文字背景
    private void expandWidth(final View view, int delay) {
        // Animates the container from 1% to 100% of its target width over 600ms, showing the
        // background and title on each update.
        WidgetUtils.setGone(linkIcon, false);
        ValueAnimator _animator = ValueAnimator.ofInt(new int[] {1, 100});
        _animator.setStartDelay((long) delay);
        _animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int pos = (Integer)animation.getAnimatedValue();
                if (pos > 0) {
                    WidgetUtils.setGone(textBackGround, false);
                    WidgetUtils.setGone(text1, false);
                }
                // Target width is getLabelWidth() minus the link icon's drawable width; with 400
                // and 40 at pos 50 that gives 0.5 × 360 = 180.
                float scale = pos / 100f;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = (int) (scale * (getLabelWidth() - WidgetUtils.getDrawableWidth(getContext(), WidgetUtils.getDrawable(getContext(), R
                        .drawable.tag_link_icon))));
                view.requestLayout();
            }
        });
        _animator.setDuration(600L).start();
    }

    // 文字渐变高亮效果
    public static void setTextStyle(TextView textView) {
        // Static and independent of instance state; relies on the view already being measured, as
        // getMeasuredWidth is 0 before that.
        int radius = textView.getMeasuredWidth();
        // For a width of 100 the gradient runs from -200 to 100, so the text starts at about one
        // third white at its left edge and fades to fully transparent at its right edge; CLAMP
        // holds the end colors beyond that range.
        Shader shader = new LinearGradient(-radius * 2, 0, radius, 0, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.postInvalidate();
    }
    
    private int getWaveAnimOffset() {
        // Toggles and returns the new value, so successive calls give 1000, 200, 1000 … starting
        // from the value 200 set by resetAndStartAnim.
        if (waveOffset == 200) {
            waveOffset = 1000;
        } else {
            waveOffset = 200;
        }
        return waveOffset;
    }

    /**
     * 设置动画时长并保持结束状态
     * 
     * @param anim
     */
    private void setAnimationParams(Animation anim) {
        anim.setDuration(800L);
        anim.setFillAfter(true);
    }

    /**
     * Makes the view visible and starts a 100ms scale from 0 to 1; the animator is started before
     * it is returned, so callers attach listeners to a running animator.
     */
    private com.nineoldandroids.animation.Animator createScaleXAnim(View view) {
        WidgetUtils.setGone(view, false);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[] {0f, 1f});
        scaleX.setDuration(100L);
        scaleX.start();
        return scaleX;
    }

    /**
     * Both horizontal lines grow together, and only the bottom line's animator is returned, so its
     * end marks the end of this step.
     */
    private com.nineoldandroids.animation.Animator createDismissAnim() {
        createScaleXAnim(hLineTop);
        return createScaleXAnim(hLineBottom);
    }
    
    private com.nineoldandroids.animation.Animator createScaleYAnim(View view) {
        WidgetUtils.setGone(view, false);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleY", new float[] {0f, 1f});
        scaleX.setDuration(100L);
        scaleX.start();
        return scaleX;
    }
    

    /**
     * 竖线、横线依次展开，结束后显示文字
     * 
     * @param delay 延时播放
     */
    private void dismissWithDelay(int delay) {
        // Chains the reveal: the vertical line grows, then both horizontal lines, and when they
        // finish, setTextVisible(false) shows the text.
        com.nineoldandroids.animation.Animator vLineAnim = createScaleYAnim(vLine);
        vLineAnim.setStartDelay(delay);
        vLineAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationEnd(animation);
                createDismissAnim().addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        super.onAnimationEnd(animation);
                        setTextVisible(false);
                    }
                });
            }
        });
    }

    /**
     * 波纹动画
     * 
     * @param delay
     */
    private void startWaveAnim(int delay) {
        // While cancelAnim is false, each start or restart runs one 800ms wave whose start delay
        // is the alternating offset plus delay.
        if (!cancelAnim) {
            if (waveAnim == null) {
                // Built once per view and reused; destroyAnim nulls it, so the next call builds a
                // new one with fresh listeners.
                waveAnim = ValueAnimator.ofInt(new int[] {1, 100});
                waveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int pos = (Integer) animation.getAnimatedValue();
                        applyWaveAnim(pos);
                    }
                });
                waveAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                        // Each finished wave posts the next startWaveAnim(0) instead of starting
                        // it inside the end callback, giving the endless pulse that only
                        // cancelAnim stops.
                        if (!cancelAnim) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    startWaveAnim(0);
                                }
                            });
                            
                        }
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                    }
                });
            } else {
                // A running wave is ended first so that the new delay and duration apply from a
                // clean start.
                if (waveAnim.isRunning()) {
                    waveAnim.end();
                }
            }

            // After resetAndStartAnim, showTagAnim's first wave waits 1000+400=1400ms; the looped
            // waves that follow wait 200, 1000, 200 … ms.
            int offset = getWaveAnimOffset();
            waveAnim.setStartDelay((long) (offset + delay));
            waveAnim.setDuration(800L).start();
        }
    }

    private void applyWaveAnim(int pos) {
        // pos 0 gives scale 1 and alpha 1; pos 50 gives scale 1.4 and alpha 0.5; pos 100 gives
        // scale 1.8 and alpha 0, so the icon grows and fades out.
        float scale = (pos / 100f) * 0.8f + 1.0f;
        com.nineoldandroids.view.ViewHelper.setScaleX(icon, scale);
        com.nineoldandroids.view.ViewHelper.setScaleY(icon, scale);
        com.nineoldandroids.view.ViewHelper.setAlpha(icon, 1.0f - pos / 100f);
    }
    
}
