/*
 * Drives a web page's top bar. It looks up the bar's views through the host's view finder, sets
 * the starting title and the refresh icon, and sends taps on the left area to the host's back
 * navigation and taps on the title to a page reload. A title shown later can be an image loaded
 * from a URL, which falls back to text when the URL is missing or loading fails.
 */
package com.calravo.purchase.webview.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.webview.bean.JSImageTitle;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.BackHomeImageView;
import com.calravo.purchase.app.view.topbarview.RichImageNumberView;

public class TopBarController implements OnClickListener {

	private WebViewHost host;
	private RelativeLayout leftLayout;
	private RelativeLayout webViewLayout;
	private TextView titleView;
	private RichImageNumberView shareButton;
	private CustomImageView titleImage;
	private BackHomeImageView homeButton;
	/**
	 * When true, the title carries a refresh icon and tapping it reloads the web view; it is fixed
	 * at construction.
	 */
	private boolean showRefresh;

	/**
	 * Both fields must be assigned before initViews, because setup reads the host and showRefresh.
	 */
	public TopBarController(WebViewHost host, boolean showRefresh) {
		this.host = host;
		this.showRefresh = showRefresh;
		initViews();
	}

	private void initViews() {
		leftLayout = (RelativeLayout) host.getViewFinder().findView(R.id.rl_left);
		webViewLayout = (RelativeLayout) host.getViewFinder()
				.findView(R.id.rl_webview);
		titleView = (TextView) host.getViewFinder().findView(R.id.tv_middle_title);
		shareButton = (RichImageNumberView) host.getViewFinder().findView(
				R.id.share_btn);
		titleImage = (CustomImageView) host.getViewFinder().findView(R.id.image_title);
        homeButton = (BackHomeImageView) host.getViewFinder().findView(R.id.home_page);
        
        setupViews();
	}
	
	private void setupViews() {
		leftLayout.setOnClickListener(this);

		titleView.setOnClickListener(this);
		// A null or empty title in the launch parameters falls back to the default title string.
		String title = host.getWebViewParams().getTitle();
		titleView.setText(TextUtils.isEmpty(title) ? getSafeContext().getResources()
				.getString(R.string.top_bar_default_title) : title);

		updateVisibility();
		updateRefreshIcon();
	}

    /**
     * Falls back to the application context when the host returns none, so resource lookups still
     * work.
     */
    private Context getSafeContext() {
        return host.getContext() == null ? CalravoApplication.getAppContext() : host.getContext();
    }
	
	private void updateRefreshIcon() {
		if (showRefresh) {
			Drawable drawable = getSafeContext().getResources().getDrawable(
					R.drawable.icon_refresh);
			// The intrinsic-bounds variant is used because nothing else sizes the drawable;
			// clearing needs no bounds.
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		} else {
			titleView.setCompoundDrawables(null, null, null, null);
		}
	}

    private void updateVisibility() {
		if (!host.isLeftButtonHidden()) {
			WidgetUtils.setGone(leftLayout, true);
		}

		if (!host.isShareButtonHidden()) {
			WidgetUtils.setGone(shareButton, true);
		}
		
		if (!host.isHomeButtonHidden()) {
            WidgetUtils.setInvisible(homeButton, true);
        }
	}

	public void showTitle(boolean showImageTitle, JSImageTitle imageTitle, final String title) {
		// The view switch happens first, so the image view is shown while it loads; a failed load
		// or missing URL switches back to text.
		showTextTitle(showImageTitle);
		if (showImageTitle) {
			loadTitleImage(imageTitle, title);
		} else {
			applyTitle(title);
		}
	}

	private void loadTitleImage(JSImageTitle imageTitle, final String title) {
		if (imageTitle != null && !TextUtils.isEmpty(imageTitle.getImgUrl())) {
			float scale = imageTitle.getImgScale();
			// A scale of zero or below becomes 3: scale 0 gives 3, while scale 1.5 stays 1.5.
			final float aspectRatio = scale <= 0 ? 3 : scale;
			ImageLoader.getInstance().displayImage(titleImage, imageTitle.getImgUrl(), new ImageLoader.ImageLoadCallback() {

				@Override
				public void onLoadingFailed() {
					showTextTitle(false);
					applyTitle(title);
				}

				@Override
				public void onLoadingComplete(Object result) {
					titleImage.setAspectRatio(aspectRatio);
					titleImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}

				@Override
				public void onLoadStart() {
					Logger.debug("onLoadingStart");
				}
			});
		} else {
			showTextTitle(false);
			applyTitle(title);
		}
	}

	private void applyTitle(String title) {
		titleView.setText(TextUtils.isEmpty(title) ? getSafeContext().getResources()
				.getString(R.string.top_bar_default_title) : title);
	}

	/**
	 * The flag is true for the image: the text view gets setGone true and the image false; false
	 * reverses both.
	 */
	private void showTextTitle(boolean showImageTitle) {
		if (showImageTitle) {
			WidgetUtils.setGone(titleView, true);
			WidgetUtils.setGone(titleImage, false);
		} else {
			WidgetUtils.setGone(titleView, false);
			WidgetUtils.setGone(titleImage, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			Logger.info("rl_left-onClick");
			host.goBack();
			break;
		case R.id.tv_middle_title:
			// A reload needs both a web view and showRefresh, which matches when the refresh icon
			// is drawn; taps on other ids do nothing.
			if (host.getWebView() != null && showRefresh) {
				host.getWebView().reload();
			}
			break;
		}
	}

	public RichImageNumberView getShareButton() {
		return shareButton;
	}

    /**
     * Unlike applyTitle, an empty string is set as it is, and null leaves the current text
     * unchanged.
     */
    public void setTitle(String title){
        if (title != null) {
            titleView.setText(title);
        }
    }
}
