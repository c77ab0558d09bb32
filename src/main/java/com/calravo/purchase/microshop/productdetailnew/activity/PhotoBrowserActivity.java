/*
 * Shows a full-screen pager of image strings, opened through createIntent, and onCreate reads the
 * extras back by the same keys. onCreate builds the views and binds the listeners, then attaches a
 * PicBrowserAdapter at the requested start page and picks either a dot indicator or an "n/total"
 * text counter. The page-change listener keeps currentIndex, the description and the counter in
 * step. The touch listener watches left swipes on the last page to reveal a "next" tip and, on a
 * second swipe, to finish with result code 10.
 */
package com.calravo.purchase.microshop.productdetailnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.microshop.adapter.PicBrowserAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * 图片滑动界面
 * 
 */
public class PhotoBrowserActivity extends BaseCoreActivity {
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private View nextTipView;
    /**
     * Matches images by index. It may be null or shorter than images; in that case updateInfo
     * leaves the description alone.
     */
    private ArrayList<String> descriptions;// 图片描述
    private TextView descriptionView;
    private TextView indicatorText;
    private int startIndex;// 开始的角标
    /**
     * 图片列表
     */
    private ArrayList<String> images;

    private int currentIndex;// 当前查看的index

    private boolean showNext;

    private AnimatedLoadingDialog loadingDialog;

    /**
     * True from onCreate until the first onPageScrolled call. While it holds, the counter shows
     * startIndex instead of the position that first callback reports.
     */
    private boolean pendingInitialScroll = false;

    /**
     * Returns 0 because onCreate sets the layout itself in initViews. The other base hooks below
     * are also left empty.
     */
    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {
    }

    @Override
    public void onSetViewListeners() {
    }

    @Override
    public void onUiReady(Bundle state) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
        pendingInitialScroll = true;
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle or a missing image list shows an error toast and closes the
        // screen, and nothing below runs.
        if (bundle == null) {
            ToastUtils.show(this, "传入参数出错");
            finish();
            return;
        }

        images = (ArrayList<String>) bundle.getSerializable("images");
       startIndex = bundle.getInt("index", 0);
        showNext = bundle.getBoolean("isShowNext", false);

        if (images == null) {
            ToastUtils.show(this, "传入参数出错");
            finish();
            return;
        }

        // With an empty list no adapter or indicator is bound. ViewPager clamps setCurrentItem to
        // the adapter's range, so an oversize startIndex opens on the last page.
        if (images.size() > 0) {
            viewPager.setAdapter(new PicBrowserAdapter(images, this));
            viewPager.setCurrentItem(startIndex);
            pageIndicator.setViewPager(viewPager);
        }

        if (showNext) {
            WidgetUtils.setGone(nextTipView, true);

        }
        descriptions = (ArrayList<String>) bundle.getSerializable("img_desc");
        
        // indicator_type 0, which is also the default, shows the dot indicator, and 1 shows the
        // text counter. Any other value leaves both views as the layout declares them.
        if(bundle.getInt("indicator_type", 0) == 0){
        	pageIndicator.setVisibility(View.VISIBLE);
        	indicatorText.setVisibility(View.GONE);
        } else if(bundle.getInt("indicator_type", 0) == 1){
        	pageIndicator.setVisibility(View.GONE);
        	indicatorText.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_photo_browser);
        viewPager = (ViewPager) findViewById(R.id.viewpager_image);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator_image);
        nextTipView = findViewById(R.id.tv_tip_next);
        descriptionView = (TextView) findViewById(R.id.tv_image_description);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);
    }

    private void bindListeners() {
        // Registered on the indicator, which forwards the pager's page events once setViewPager
        // has run. With an empty list that never happens, so these callbacks stay silent.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if (position != images.size() - 1 && !showNext) {
                    WidgetUtils.setGone(nextTipView, true);
                }
                updateInfo(position);
            }

            // Builds a one-based "current/total" counter. While pendingInitialScroll holds it uses
            // startIndex: with 4 images, startIndex 1 gives "2/4" and startIndex 9 gives "4/4".
            // After that it uses position, so position 2 gives "3/4".
            private void updateInfo(int position) {

                if (descriptions != null) {
                    // If descriptions exist but don't reach this position, the method returns
                    // early, so the counter text is not updated on that call either. A null entry
                    // shows as empty text.
                    if (descriptions.size() <= 0 || position >= descriptions.size()) {
                        return;
                    }
                    descriptionView.setText(descriptions.get(position)==null ? ""
                            : descriptions.get(position));
                }
                
                if(pendingInitialScroll){
            		if(startIndex >= images.size()){
            			indicatorText.setText(images.size() + "/" + images.size());
            		} else {
                		indicatorText.setText((startIndex + 1) + "/" + images.size());
            		}
            	} else {
                	indicatorText.setText((position + 1) + "/" + images.size());
            	}
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	// Only the first scroll callback does any work. It records the reported position,
            	// labels the page by startIndex, then clears the flag so later selections use
            	// their own position.
            	if(pendingInitialScroll){
            		currentIndex = position;
            		updateInfo(startIndex);
        			pendingInitialScroll = false;
            	}
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Measures the drag from the first ACTION_MOVE, where isFirstScroll makes it re-take
        // downX, to the release. Returns false so the pager still pages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float upX;

            private boolean isFirstScroll = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            isFirstScroll = false;
                            upX = event.getX();
                            if (currentIndex != images.size() - 1) {
                                WidgetUtils.setGone(nextTipView, true);
                            } else {
                                // On the last page, only a leftward drag of more than 20 pixels
                                // counts: for example, a move starting at x=300 and released at
                                // x=250 gives 50. The first such swipe reveals the tip. A second
                                // one while the tip is shown hides it, returns result 10 and
                                // finishes. A shorter or rightward release hides the tip again.
                                if (downX - upX > 20 && !showNext) {
                                    if (nextTipView.isShown()) {
                                        WidgetUtils.setGone(nextTipView, true);
                                        setResult(10);
                                        PhotoBrowserActivity.this.finish();
                                    } else {
                                        WidgetUtils.setGone(nextTipView, false);
                                    }
                                } else {
                                    WidgetUtils.setGone(nextTipView, true);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!isFirstScroll) {
                                isFirstScroll = true;
                                downX = event.getX();
                            }
                            break;
                    }
                } catch (Exception e) {

                }
                return false;
            }
        });
    }

    /**
     * Packs the extras that onCreate expects. desc may be null, and indicatorType selects dots (0)
     * or the text counter (1).
     */
    public static Intent createIntent(Activity activity, ArrayList<String> images, int currentIndex,
    		boolean showNext, ArrayList<String> desc, int indicatorType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", images);
        bundle.putInt("index", currentIndex);
        bundle.putBoolean("isShowNext", showNext);
        bundle.putSerializable("img_desc", desc);
        bundle.putInt("indicator_type", indicatorType);

        Intent intent = new Intent(activity, PhotoBrowserActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();

            loadingDialog = null;
        }
    }
}
