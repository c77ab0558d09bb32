/*
 * Lets the user decorate one square photo with tag labels, stickers and a GPU filter, then saves
 * the result and hands it to the publish screen. The photo comes from the launch intent's URI, and
 * three bottom tabs switch panels. Each tab calls drawableOverlay.setCurrentPage (1 tags, 2
 * stickers, 3 filters), and the tag panel's visibility decides whether taps on the image create or
 * edit labels. The labels, highlightViews and editingLabel lists are shared by the overlay
 * callbacks, the TagSelectorActivity result handler and the save path. Saving draws the captured
 * filtered image and the stickers into a bitmap on the main thread, writes it in an AsyncTask, and
 * then starts PhotoPublishActivity with the label data.
 */
package com.calravo.purchase.social.photoprocess.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.activity.ActivityUtils;
import com.calravo.core.utils.bitmap.ColorBitmap;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.bind.ClickThrottle;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.social.bean.FeedImageTagGroupModel;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.common.SocialEvent;
import com.calravo.purchase.social.image.ImageUtils;
import com.calravo.purchase.social.photoprocess.customview.LabelView;
import com.calravo.purchase.social.photoprocess.customview.MyHighlightView;
import com.calravo.purchase.social.photoprocess.customview.MyImageViewDrawableOverlay;
import com.calravo.purchase.social.photoprocess.filter.FilterItem;
import com.calravo.purchase.social.photoprocess.filter.FilterRegistry;
import com.calravo.purchase.social.photoprocess.model.Sticker;
import com.calravo.purchase.social.photoprocess.model.StickerGroup;
import com.calravo.purchase.social.photoprocess.model.StickerItem;
import com.calravo.purchase.social.photoprocess.model.TagGroup;
import com.calravo.purchase.social.photoprocess.model.TagItem;
import com.calravo.purchase.social.photoprocess.ui.adapter.ImageTextPair;
import com.calravo.purchase.social.photoprocess.ui.adapter.StickerTabAdapter;
import com.calravo.purchase.social.photoprocess.ui.adapter.StickerToolbarAdapter;
import com.calravo.purchase.social.photoprocess.util.GPUImageFilterTools;
import com.calravo.purchase.social.photoprocess.util.OverlayHelper;
import com.calravo.purchase.social.publish.PhotoPublishActivity;
import com.calravo.purchase.social.tag.TagSelectorActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片处理页面：标签、贴纸、滤镜
 */
public class PhotoProcessActivity extends BaseMVPActivity implements View.OnClickListener, StickerView {
    /**
     * Vertical container that the sticker loading placeholder (labelBottomView) is appended to the
     * first time the sticker tab opens.
     */
    LinearLayout contentContainer;
    /**
     * Shows a white placeholder until the full bitmap loads, applies the chosen filter, and is
     * captured as the base layer when saving.
     */
    GPUImageView gpuImageView;
    /**
     * Parent that holds the inflated overlay and every LabelView placed through OverlayHelper.
     */
    ViewGroup drawingContainer;
    /**
     * Its visibility is the single test used by isTagPanelVisible, so it gates label taps, long
     * presses and the tag selector.
     */
    private View labelToolbar;
    /**
     * Row of filter items, filled once by populateFilters; layoutFilterItem may give it top
     * padding to centre the items.
     */
    LinearLayout scrollView;
    /**
     * Taken from the intent data in loadImages; its path is deleted as a temp file on back press
     * and on SocialEvent.
     */
    Uri imageUri;
    /**
     * Horizontal list of the stickers of the selected group, backed by stickerAdapter.
     */
    RecyclerView toolbarList;
    /**
     * Created lazily by the first setupStickerPanel call and reattached to toolbarList on later
     * visits.
     */
    StickerToolbarAdapter stickerAdapter;
    /**
     * Sticker group tabs; a null adapter means showStickerGroups has not delivered data yet, which
     * showStickerTab uses to pick its branch.
     */
    RecyclerView stickerTabList;

    /**
     * Placeholder of height bottomHeight shown while sticker groups are still loading; created
     * once and then toggled.
     */
    private View labelBottomView;
    /**
     * Holds the image and text of the currently highlighted filter so the next selection can reset
     * their colours.
     */
    private ImageTextPair selectedFilterHolder;
    private RelativeLayout tagTab;
    private RelativeLayout stickerTab;
    private RelativeLayout filterTab;
    private ImageView tagIcon;
    private ImageView stickerIcon;
    private ImageView filterIcon;
    private CustomTextView tagLabel;
    private CustomTextView stickerLabel;
    private CustomTextView filterLabel;
    private View tagLine;
    private View stickerLine;
    private View filterLine;
    /**
     * Screen-width square overlay that hosts stickers, reports label taps and long presses, and
     * records the last touch position.
     */
    private MyImageViewDrawableOverlay drawableOverlay;
    /**
     * Full-size image; also drawn as the base layer when the GPU capture is interrupted during
     * saving.
     */
    private Bitmap sourceBitmap;
    /**
     * Scaled copy delivered by loadScaledBitmapAsync.
     */
    private Bitmap previewBitmap;
    /**
     * Placeholder label that marks where the user last tapped; addLabel reads its left/top as the
     * position of a new label.
     */
    private LabelView emptyLabel;
    /**
     * Labels currently on the image, in insertion order; capped at 30 in showTagSelector and
     * turned into tag groups when publishing.
     */
    private List<LabelView> labels = new ArrayList<LabelView>();
    /**
     * Label being edited in TagSelectorActivity, or null when the selector was opened to add a new
     * label; read in onActivityResult.
     */
    private LabelView editingLabel = null;
    /**
     * Stickers added to the overlay; capped at 20 and drawn into the saved bitmap by
     * OverlayHelper.drawHighlights.
     */
    private List<MyHighlightView> highlightViews = new ArrayList<MyHighlightView>();

    /**
     * 贴纸栏高度 = 屏幕高度-图片宽度-贴纸tab高度
     */
    private int bottomHeight = CommonUtils.getScreenHeight() - CommonUtils.getScreenWidth() - DensityUtils
            .dip2px(130);

    /**
     * Only the label callbacks act; both ignore the empty placeholder label and do nothing unless
     * the tag tab is showing.
     */
    private MyImageViewDrawableOverlay.OnDrawableEventListener overlayListener = new MyImageViewDrawableOverlay
            .OnDrawableEventListener() {

        @Override
        public void onHighlightTap(MyHighlightView view) {
        }

        @Override
        public void onHighlightChanged(MyHighlightView oldSelection, MyHighlightView currentSelection) {
        }

        @Override
        public void onHighlightDragStart(MyHighlightView selection) {
        }

        @Override
        public void onHighlightDragEnd(MyHighlightView selection) {
        }

        @Override
        public void onLabelTap(LabelView v) {
            // ClickThrottle filters double taps so the tag selector is not started twice for one
            // label.
            if (isTagPanelVisible() && !v.equals(emptyLabel) && !ClickThrottle.isDoubleClick()) {
                showTagSelector(v);
            }
        }

        @Override
        public void onLabelLongPress(LabelView v) {
            // A long press asks to delete the label; unlike a tap, it has no double-click
            // throttle.
            if (isTagPanelVisible() && !v.equals(emptyLabel)) {
                showDeleteDialog(v);
            }
        }
    };

    /**
     * Delegates to the protected newPresenter factory, which a subclass can override.
     */
    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return newUi();
    }

    @Override
    protected boolean isNeedHideVirtualKey() {
        return true;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_photo_process;
    }

    @Override
    protected int setBottomView() {
        return R.layout.photo_process_bottombar;
    }

    protected StickerPresenter newPresenter() {
        return new StickerPresenter(false);
    }

    protected StickerView newUi() {
        return this;
    }

    /**
     * Order matters: bindMainViews creates drawableOverlay and the GPU view, which loadImages and
     * setupCanvasTouch use. Stickers are requested up front so the groups may be ready before the
     * sticker tab is opened.
     */
    @Override
    protected void initViews() {
        setupTopBar();
        bindMainViews();
        setupTabs();
        loadImages();
        //画布触摸监听子画面
        setupCanvasTouch();
        ((StickerPresenter)getPresenter()).loadStickers();
    }

    /**
     * 初始化页面UI
     */
    private void bindMainViews() {
        contentContainer = mViewFinder.findView(R.id.content_container);
        gpuImageView = mViewFinder.findView(R.id.gpuimage);
        drawingContainer = mViewFinder.findView(R.id.drawing_view_container);
        labelToolbar = mViewFinder.findView(R.id.lable_toolbar);
        stickerTabList = mViewFinder.findView(R.id.sticker_tab);
        toolbarList = mViewFinder.findView(R.id.toolbar_list);
        scrollView = mViewFinder.findView(R.id.scroll_view);
        // Must run after drawingContainer and gpuImageView are found, since it adds the overlay to
        // the first and resizes the second.
        setupDrawableOverlay();
    }

    /**
     * Makes both the overlay and the GPU view screen-width squares, for example 1080x1080, so
     * touch coordinates and the image cover the same area.
     */
    private void setupDrawableOverlay() {
        //盖在图片上的tag和forground容器的准备
        View overlay = LayoutInflater.from(this).inflate(R.layout.view_drawable_overlay, null);
        drawableOverlay = (MyImageViewDrawableOverlay)overlay.findViewById(R.id.drawable_overlay);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(CommonUtils.getScreenWidth(), CommonUtils
                .getScreenWidth());
        drawableOverlay.setLayoutParams(params);
        overlay.setLayoutParams(params);
        drawingContainer.addView(overlay);

        //图片
        RelativeLayout.LayoutParams gpuLayout = new RelativeLayout.LayoutParams(CommonUtils.getScreenWidth(),
                CommonUtils.getScreenWidth());
        gpuImageView.setLayoutParams(gpuLayout);
        // White placeholder until loadImages' callback replaces it with the decoded bitmap.
        setPreviewImage(gpuImageView);

        //空label
        emptyLabel = new LabelView(this);
        emptyLabel.bindTag(newTagItem());
        emptyLabel.setEmpty();
        // The empty label starts at the overlay's centre, computed from the overlay's current
        // width.
        OverlayHelper.placeLabel(drawableOverlay, drawingContainer, emptyLabel, drawableOverlay.getWidth() / 2,
                drawableOverlay.getWidth() / 2);
        // Stays hidden until addLabel places a real label; a tap only moves it, it is never made
        // visible here.
        emptyLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置预览图片,默认显示是白图
     */
    private void setPreviewImage(GPUImageView gpuImageView) {
        // Builds a solid white bitmap the size of the square preview area.
        gpuImageView.setImage(ColorBitmap.createColorBitmap(getApplicationContext(), R.color.color_white,
                CommonUtils.getScreenWidth(), CommonUtils.getScreenWidth()));
    }

    private TagItem newTagItem() {
        return new TagItem();
    }

    /**
     * The left action goes through onBackPressed, which also deletes the temp image. The right
     * "next" action is throttled and starts the save-and-publish flow.
     */
    private void setupTopBar() {
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                UmengStat.onEvent("social_edit_back_2");
            }
        });
        topBarView.getMiddleView().setTopBarTitle("");
        TextView text = topBarView.getRightView().getTextView();
        text.setText(R.string.social_next);
        text.setTextColor(getResources().getColor(R.color.color_333333));
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isDoubleClick()) {
                    onNextClicked();
                    UmengStat.onEvent("social_edit_next_2");
                }
            }
        });
    }

    private void setupTabs() {
        bindTabViews();
        bindTabListeners();
        //默认是标签tab
        ((StickerPresenter)getPresenter()).selectTab(0);
    }

    private void bindTabViews() {
        tagTab = mViewFinder.findView(R.id.photoTabTag);
        stickerTab = mViewFinder.findView(R.id.photoTabSticker);
        filterTab = mViewFinder.findView(R.id.photoTabFilter);

        tagIcon = mViewFinder.findView(R.id.photoTabTagIv);
        stickerIcon = mViewFinder.findView(R.id.photoTabStickerIv);
        filterIcon = mViewFinder.findView(R.id.photoTabFilterIv);

        tagLabel = mViewFinder.findView(R.id.photoTabTagPrb);
        stickerLabel = mViewFinder.findView(R.id.photoTabStickerPrb);
        filterLabel = mViewFinder.findView(R.id.photoTabFilterPrb);

        tagLine = mViewFinder.findView(R.id.photoTabTagLine);
        stickerLine = mViewFinder.findView(R.id.photoTabStickerLine);
        filterLine = mViewFinder.findView(R.id.photoTabFilterLine);
    }

    private void bindTabListeners() {
        tagTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
    }

    /**
     * Each branch first sets panel visibility and the overlay page, then tells the presenter which
     * tab index is selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoTabTag:
                showTagTab();
                UmengStat.onEvent("social_edit_addtag");
                break;
            case R.id.photoTabSticker:
                showStickerTab();
                ((StickerPresenter)getPresenter()).selectTab(1);
                UmengStat.onEvent("social_edit_addfun");
                break;
            case R.id.photoTabFilter:
                showFilterTab();
                // Clears the sticker selection so no sticker stays selected while the filter panel
                // is open.
                clearHighlightSelection();
                ((StickerPresenter)getPresenter()).selectTab(2);
                UmengStat.onEvent("social_edit_addfilter");
                break;
            default:
                break;
        }
    }

    /**
     * selectTab(0) runs here rather than in onClick, because publishPhoto also returns to this tab
     * through this method.
     */
    private void showTagTab() {
        showTagPanel();
        clearHighlightSelection();
        //显示标签tab
        ((StickerPresenter)getPresenter()).selectTab(0);
    }

    /**
     * 防止图片被选中
     */
    private void clearHighlightSelection() {
        // Passing null deselects whichever sticker is currently selected.
        drawableOverlay.setSelectedHighlightView(null);
    }

    /**
     * 显示bitmap图片
     */
    private void loadImages() {
        // Two independent async loads of the same URI: the full bitmap replaces the white
        // placeholder and becomes sourceBitmap, while the scaled one is stored in previewBitmap.
        imageUri = getIntent().getData();
        ImageUtils.loadBitmapAsync(this, imageUri, new ImageUtils.LoadCallback() {
            @Override
            public void callback(Bitmap bitmap) {
                sourceBitmap = bitmap;
                gpuImageView.setImage(sourceBitmap);
            }
        });
        ImageUtils.loadScaledBitmapAsync(this, imageUri, new ImageUtils.LoadCallback() {
            @Override
            public void callback(Bitmap bitmap) {
                previewBitmap = bitmap;
            }
        });
    }

    private void deleteTempFile(Uri uri) {
        // Deletes by the URI's path, so it acts on the file behind a file URI such as the one
        // restoreIntentData rebuilds.
        DeviceUtils.deleteFile(getApplicationContext(), uri.getPath());
    }

    private void showStickerTab() {
        emptyLabel.setVisibility(View.GONE);
        labelToolbar.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        // 只有当第一次显示贴纸tab时，才需要加载贴纸
        if (stickerTabList.getAdapter() == null) {
            prepareStickerPanel();
            ((StickerPresenter)getPresenter()).loadStickers();
        } else {
            WidgetUtils.setGone(labelBottomView, true);
            stickerTabList.setVisibility(View.VISIBLE);
            toolbarList.setVisibility(View.VISIBLE);
            setupStickerPanel();
            // Page 2 switches the overlay into sticker mode.
            drawableOverlay.setCurrentPage(2);
            // The 100 ms delay lets the RecyclerView lay out its children first; clicking the
            // first tab selects the first group, and nothing happens if no child exists yet.
            stickerTabList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View defaultTab = stickerTabList.getChildAt(0);
                    if(defaultTab != null){
                        defaultTab.performClick();
                    }
                }
            }, 100);
        }
    }

    /**
     * 初始化贴纸面板
     */
    private void prepareStickerPanel() {
        // Hides the lists while the placeholder takes the panel's height.
        WidgetUtils.setGone(stickerTabList, true);
        WidgetUtils.setGone(toolbarList, true);
        // 第一次显示贴纸tab时才创建占位View
        if (labelBottomView == null) {
            labelBottomView = LayoutInflater.from(this).inflate(R.layout.view_label_bottom, null);
            contentContainer.addView(labelBottomView);
            labelBottomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    bottomHeight));
        } else {
            WidgetUtils.setGone(labelBottomView, false);
        }
    }

    /**
     * 设置贴纸列表
     */
    private void setupStickerGroups(ArrayList<StickerGroup> stickerGroups) {
        // Installs a horizontal tab list; each tab click swaps the sticker list to that group.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerTabList.setLayoutManager(layoutManager);
        StickerTabAdapter tabAdapter = new StickerTabAdapter(this, stickerGroups);
        stickerTabList.setAdapter(tabAdapter);
        tabAdapter.setClickListener(new StickerTabAdapter.TabClickListener() {
            @Override
            public void onTabClick(View view, StickerGroup group) {
                onStickerGroupSelected(group);
            }
        });
    }

    /**
     * 允许选择贴纸
     */
    private void setupStickerPanel() {
        // The first call creates the adapter with no stickers and sizes its items to bottomHeight;
        // later calls only reattach the existing adapter.
        if (stickerAdapter != null) {
            toolbarList.setAdapter(stickerAdapter);
        } else {
            setupFilterLayoutManager();
            stickerAdapter = new StickerToolbarAdapter(this, null);
            stickerAdapter.setContainerSize(bottomHeight);
            toolbarList.setAdapter(stickerAdapter);
            stickerAdapter.setClickListener(new StickerToolbarAdapter.ToolbarClickListener() {
                @Override
                public void onToolbarClick(View view, Sticker sticker) {
                    // Checked before adding, so 20 is the maximum. The cap relies on
                    // highlightViews, which is passed to OverlayHelper.addSticker together with
                    // the new sticker.
                    if (highlightViews.size() >= 20) {
                        ToastUtils.show(PhotoProcessActivity.this, "温馨提示,您只能添加20个贴纸！");
                        return;
                    }
                    OverlayHelper.addSticker(drawableOverlay, PhotoProcessActivity.this, StickerItem.fromSticker
                            (sticker), new OverlayHelper.StickerAddCallback() {
                        @Override
                        public void onStickerAdded(StickerItem sticker) {
                        }
                    }, highlightViews);
                }
            });
        }
    }

    private void onStickerGroupSelected(StickerGroup group) {
        group.getStickerModel();
        // Replaces the whole sticker list with the group's stickers and refreshes every row.
        stickerAdapter.setStickers(group.getStickerModel());
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showStickerGroups(ArrayList<StickerGroup> groupList) {
        setupStickerGroups(groupList);
        // 贴纸数据加载完成时，若占位View仍在显示，则重新显示贴纸面板
        if (labelBottomView != null && WidgetUtils.isVisible(labelBottomView)) {
            showStickerTab();
        }
    }

    /**
     * 显示滤镜面板
     */
    private void showFilterTab() {
        // Hides the tag and sticker panels, fills the filters on first use, then switches the
        // overlay to page 3.
        emptyLabel.setVisibility(View.GONE);
        labelToolbar.setVisibility(View.GONE);
        stickerTabList.setVisibility(View.GONE);
        toolbarList.setVisibility(View.GONE);
        populateFilters();
        scrollView.setVisibility(View.VISIBLE);
        drawableOverlay.setCurrentPage(3);
    }

    /**
     * Click order: apply the filter, reset the previously highlighted item to transparent and dark
     * text, then point the holder at this item and paint it red. On the first click there is no
     * previous item, so the holder is only created.
     */
    private View createFilterView(final FilterItem filter) {
        View result = LayoutInflater.from(this).inflate(R.layout.item_bottom_filter, null);
        final CustomTextView text = (CustomTextView)result.findViewById(R.id.filter_name);
        final ImageView imageview = (ImageView)result.findViewById(R.id.imageview);
        layoutFilterItem(imageview, text);
        text.setText(filter.getName());
        imageview.setImageResource(filter.getIconRes());
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(filter);
                if (selectedFilterHolder == null) {
                    selectedFilterHolder = new ImageTextPair(imageview, text);
                } else {
                    selectedFilterHolder.getImageView().setBackgroundColor(
                            getResources().getColor(R.color.color_transparent));
                    selectedFilterHolder.getTextView().setTextColor(getResources().getColor(R.color.color_333333));
                }
                selectedFilterHolder.setImageView(imageview);
                selectedFilterHolder.setTextView(text);
                text.setTextColor(getResources().getColor(R.color.color_red));
                imageview.setBackgroundColor(getResources().getColor(R.color.color_red));
            }
        });
        return result;
    }

    private void layoutFilterItem(ImageView imageview, TextView text) {
        // Local height left for the filter row: screen height minus the square image, 132dp and
        // 20sp of text. For example, on 1920x1080 at density 3 this gives 1920-1080-396-60 =
        // 384px.
        int bottomHeight = CommonUtils.getScreenHeight() - CommonUtils.getScreenWidth() - DensityUtils.dip2px(132) -
                DensityUtils.sp2px(20);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageview.getLayoutParams();
        boolean expand = bottomHeight > DensityUtils.dip2px(80);
        // Items are capped at 80dp. In the example, 80dp is 240px < 384, so the size is 240 and
        // the top padding is (384-240)/2 = 72px; a shorter screen shrinks items to the remaining
        // height with no padding.
        int size = expand ? DensityUtils.dip2px(80) : bottomHeight;
        layoutParams.width = size;
        layoutParams.height = size;
        if (expand) {
            //当屏幕高度较大，让滤镜面板的容器垂直居中
            int padding = (bottomHeight - DensityUtils.dip2px(80)) / 2;
            scrollView.setPadding(0, padding, 0, 0);
        }
        imageview.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)text.getLayoutParams();
        layout.width = size;
        text.setLayoutParams(layout);
    }

    /**
     * 加载全部的滤镜
     */
    private void populateFilters() {
        // The child count check makes this run once, so revisiting the filter tab keeps the
        // existing items and the highlight.
        if (scrollView.getChildCount() == 0) {
            FilterRegistry registry = FilterRegistry.getInstance();
            List<FilterItem> filters = registry.getFilters();
            for (FilterItem filter : filters) {
                View filterView = createFilterView(filter);
                scrollView.addView(filterView);
            }
        }
    }

    /**
     * 执行滤镜
     */
    private void applyFilter(final FilterItem filter) {
        // Builds a GPUImage filter from the item's type and sets it on the preview; the filter is
        // also what capture() renders when saving.
        GPUImageFilter gpuFilter = GPUImageFilterTools.createFilter(this, filter.getType());
        gpuImageView.setFilter(gpuFilter);
        new GPUImageFilterTools.FilterValidator(gpuFilter).isValid();
    }

    /**
     * Gives toolbarList a horizontal layout; it is called only when the sticker adapter is first
     * created.
     */
    private void setupFilterLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toolbarList.setLayoutManager(layoutManager);
    }

    /**
     * 显示选标记的面板
     */
    private void showTagPanel() {
        stickerTabList.setVisibility(View.GONE);
        toolbarList.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        // Making labelToolbar visible is what re-enables label taps through isTagPanelVisible.
        labelToolbar.setVisibility(View.VISIBLE);
        drawableOverlay.setCurrentPage(1);
    }

    private boolean isTagPanelVisible() {
        return labelToolbar.getVisibility() == View.VISIBLE;
    }

    /**
     * 画布触摸监听子画面
     */
    private void setupCanvasTouch() {
        drawableOverlay.setOnDrawableEventListener(overlayListener);
        drawableOverlay.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (isTagPanelVisible()) {
                    emptyLabel.moveTo((int)drawableOverlay.getmLastMotionScrollX(), (int)drawableOverlay
                            .getmLastMotionScrollY());
                    drawingContainer.postInvalidate();
                    showTagSelector(null);
                }
            }
        });
    }

    /**
     * 替换为用户选择的标签
     */
    private void replaceLabel(LabelView oldLabel, TagItem tag) {
        // The new label reuses oldLabel's left/top, which addLabel reads after the old view has
        // been removed.
        removeLabel(oldLabel);
        addLabel(tag, oldLabel);
    }

    /**
     * 给图片添加标签
     */
    private void addLabel(TagItem tag, LabelView oldLabel) {
        // New labels go at the empty label's position, or at the edited label's position when
        // replacing.
        emptyLabel.setVisibility(View.INVISIBLE);
        int left = 0;
        int top = 0;
        if (oldLabel == null) {
            left = emptyLabel.getLeft();
            top = emptyLabel.getTop();
        } else {
            left = oldLabel.getLeft();
            top = oldLabel.getTop();
        }
        // Fallback when nothing is placed yet and the position is the origin: near the centre,
        // e.g. a 1080px overlay gives left 530 and top 540.
        if (labels.size() == 0 && left == 0 && top == 0) {
            left = drawableOverlay.getWidth() / 2 - 10;
            top = drawableOverlay.getWidth() / 2;
        }
        LabelView label = new LabelView(this);
        label.bindTag(tag);
        OverlayHelper.placeLabel(drawableOverlay, drawingContainer, label, left, top);
        labels.add(label);
        // Restores the dark colour of the "next" text once at least one label exists.
        topBarView.getRightView().getTextView().setTextColor(getResources().getColor(R.color.color_333333));
    }

    private void removeLabel(LabelView label) {
        OverlayHelper.removeLabel(drawableOverlay, drawingContainer, label);
        labels.remove(label);
    }

    /**
     * 跳转标签选择界面
     */
    private void showTagSelector(LabelView label) {
        // Guards callers such as onLabelTap, which may fire when the tag tab is not showing.
        if (!isTagPanelVisible()) {
            return;
        }
        editingLabel = label;
        if (label == null) {
            // Adding is refused at 30 labels; editing an existing label is always allowed.
            if (labels.size() >= 30) {
                ToastUtils.show(PhotoProcessActivity.this, "温馨提示,您只能添加30个标签！");
            } else {
                // Request code 8080 is matched in onActivityResult. A new label starts with no
                // tags; an edited label passes its current tag list.
                TagSelectorActivity.start(this, 8080, null);
            }
        } else {
            TagSelectorActivity.start(this, 8080, label.getTagInfo().getTaglists());
        }
    }

    /**
     * 为标签设置选择好的商品
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the data is checked for 8080, not the result code. An empty tag list deletes the
        // edited label, or does nothing for a new one; a non-empty list adds a label or replaces
        // the edited one.
        if (8080 == requestCode && data != null) {
            ArrayList<FeedTagModel> taglists = getTagsFromIntent(data);
            if (CommonUtils.isListEmpty(taglists)) {
                if (editingLabel != null) {
                    removeLabel(editingLabel);
                    editingLabel = null;
                }
            } else {
                TagItem tag = new TagItem(taglists);
                if (editingLabel == null) {
                    addLabel(tag, null);
                } else {
                    replaceLabel(editingLabel, tag);
                }
            }
        } else if (9001 == requestCode && 9001 == resultCode) {
            setResult(9001);
            onBackPressed();
        }
    }

    private ArrayList<FeedTagModel> getTagsFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Returns null when the result has no extras, which the caller treats as an empty list.
        return bundle == null ? null : (ArrayList<FeedTagModel>)bundle.getSerializable("PARAM_TAG_DATA");
    }

    /**
     * 在图片上放店铺描述
     */
    public void tagClick(View view) {
        // The view must be a TextView; its text becomes a SHOP_DESC tag placed like any new label.
        TextView t = (TextView)view;
        addLabel(new TagItem("SHOP_DESC", t.getText().toString()), null);
    }

    private void onNextClicked() {
        saveComposite();
    }

    private void saveComposite() {
        // The output has the overlay's size and uses RGB_565, which has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(drawableOverlay.getWidth(), drawableOverlay.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, drawableOverlay.getWidth(), drawableOverlay.getHeight());
        try {
            // Draws the filtered GPU image scaled into the full rectangle; if capture() is
            // interrupted, the unfiltered sourceBitmap is used instead.
            canvas.drawBitmap(gpuImageView.capture(), null, rectF, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            canvas.drawBitmap(sourceBitmap, null, rectF, null);
        }
        // Stickers are baked into the pixels. Labels are not drawn; their tag data travels
        // separately through buildTagGroups.
        OverlayHelper.drawHighlights(canvas, drawableOverlay, highlightViews);
        // Writing the file runs off the main thread; the task's result decides whether publishing
        // starts.
        new SaveBitmapTask().execute(bitmap);
    }

    @Override
    public boolean isActive() {
        return isFinishing();
    }

    @Override
    public ImageView getTagIcon() {
        return tagIcon;
    }

    @Override
    public ImageView getStickerIcon() {
        return stickerIcon;
    }

    @Override
    public ImageView getFilterIcon() {
        return filterIcon;
    }

    @Override
    public CustomTextView getTagText() {
        return tagLabel;
    }

    @Override
    public CustomTextView getStickerText() {
        return stickerLabel;
    }

    @Override
    public CustomTextView getFilterText() {
        return filterLabel;
    }

    /**
     * The three "panel" getters return each tab's underline view, not a content panel.
     */
    @Override
    public View getTagPanel() {
        return tagLine;
    }

    @Override
    public View getStickerPanel() {
        return stickerLine;
    }

    @Override
    public View getFilterPanel() {
        return filterLine;
    }

    /**
     * 保存成功后转到发布页
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Object, String> {
        /**
         * Holds the bitmap being saved, taken from the first execute argument.
         */
        Bitmap bitmap;

        @Override
        protected String doInBackground(Bitmap... params) {
            String filePath = null;
            try {
                bitmap = params[0];
                String saveFilePostFix = DateUtils.format(new Date(), "");
                filePath = ImageUtils.saveBitmap(ImageUtils.getCacheDir() + "/" + saveFilePostFix, false, bitmap);
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtils.show(PhotoProcessActivity.this, "");
            }
            return filePath;
        }

        @Override
        protected void onPostExecute(String result) {
            // Delegates to publishResult.
            this.publishResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void publishResult(String result) {
            super.onPostExecute(result);
            // A blank or null path means the save failed, so neither the event nor the publish
            // screen is triggered.
            if (!StringUtils.isBlank(result)) {
                List<TagItem> tagItemList = new ArrayList<TagItem>();
                for (LabelView labelView : labels) {
                    tagItemList.add(labelView.getTagInfo());
                }
                // Posts the labels' TagItems together with the saved path on the EventBus before
                // opening the publish screen.
                TagGroup event = new TagGroup(tagItemList, result);
                EventBus.getDefault().post(event);
                publishPhoto(result, buildTagGroups(labels));
            }
        }
    }

    private void publishPhoto(String filePath, ArrayList<FeedImageTagGroupModel> tagGroups) {
        //延迟200ms显示标签tab
        contentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTagTab();
            }
        }, 200);
        // Uses request code 9001, handled in onActivityResult, and forwards the tag lists this
        // screen was launched with.
        PhotoPublishActivity.start(PhotoProcessActivity.this, filePath, buildTagGroups(labels),
                getTagListsFromIntent(getIntent()), 9001);
    }

    /**
     * Builds one group per label, in label order, with the label's x/y and its tag list placed in
     * either the product slot or the non-product slot.
     */
    public ArrayList<FeedImageTagGroupModel> buildTagGroups(List<LabelView> labels) {
        ArrayList<FeedImageTagGroupModel> tagGroups = new ArrayList<FeedImageTagGroupModel>();
        for (LabelView labelView : labels) {
            TagItem tagInfo = labelView.getTagInfo();
            FeedImageTagGroupModel tagGroup = FeedImageTagGroupModel.create(tagInfo.getX(), tagInfo.getY(),
                    getNonProductTags(tagInfo.getTaglists()), getProductTags(tagInfo.getTaglists()));
            tagGroups.add(tagGroup);
        }

        return tagGroups;
    }

    private List<FeedTagModel> getNonProductTags(ArrayList<FeedTagModel> tags) {
        // Only the first tag decides the slot: [PRODUCT, BRAND] goes entirely to the product slot,
        // [BRAND, PRODUCT] entirely to the non-product slot. An empty or null list gives null.
        return CommonUtils.isListEmpty(tags) || isProductTag(tags.get(0)) ? null : tags;
    }

    private List<FeedTagModel> getProductTags(ArrayList<FeedTagModel> tags) {
        // The counterpart of getNonProductTags; it reads tags.get(0) directly.
        return !isProductTag(tags.get(0)) ? null : tags;
    }

    private boolean isProductTag(FeedTagModel tag) {
        return "PRODUCT".equals(tag.getType());
    }

    /**
     * 删除时的弹窗
     */
    public void showDeleteDialog(final LabelView label) {
        ConfirmDialog dialog = new ConfirmDialog(PhotoProcessActivity.this);
        dialog.setTitle("");
        dialog.setMessage("");
        dialog.setNegativeButton("", null);
        dialog.setConfirmButton("", new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                removeLabel(label);
            }
        });
        dialog.show();
    }

    private ArrayList<FeedTagModel> getTagListsFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Reads the tag lists stored by launch under the same key.
        return bundle == null ? null : (ArrayList<FeedTagModel>)bundle.getSerializable("PARAMS_FEED_TAG_LISTS");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the intent already carries the saved URI and extras when
        // the base class creates the page.
        restoreIntentData(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registers this page for SocialEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops each label's animation after unregistering.
        releaseLabels();
    }

    /**
     * 清除label
     */
    private void releaseLabels() {
        for (LabelView label : labels) {
            label.stopAnimation();
        }
    }

    /**
     * 关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialEvent event) {
        super.onBackPressed();
        deleteTempFile(imageUri);
    }

    @Override
    public void onBackPressed() {
        // Also used by the left top bar button and after a 9001 result; each path deletes the temp
        // image file.
        super.onBackPressed();
        CommonUtils.applyActivityTransition(this, true);
        deleteTempFile(imageUri);
    }

    /**
     * 启动当前Activity
     */
    public static void launch(Activity activity, Uri uri, ArrayList<FeedTagModel> tagLists, int reqCode) {
        // The tag lists go in the extras and the photo URI in the data; loadImages and
        // publishPhoto read them back.
        Intent intent = new Intent(activity, PhotoProcessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAMS_FEED_TAG_LISTS", tagLists);
        intent.putExtras(bundle);
        intent.setData(uri);
        ActivityUtils.startActivityForResult(activity, intent, reqCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBundle("INTENT_EXTRAS_BUNDER", getIntent().getExtras());
        outState.putString("INTENT_DATA", getIntent().getData().getPath());
        super.onSaveInstanceState(outState);
    }

    private void restoreIntentData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same keys as onSaveInstanceState; a fresh start passes null and leaves the
            // intent untouched.
            Uri uri = Uri.parse("file://" + savedInstanceState.getString("INTENT_DATA"));
            getIntent().setData(uri);
            getIntent().putExtras(savedInstanceState.getBundle("INTENT_EXTRAS_BUNDER"));
        }
    }
}
