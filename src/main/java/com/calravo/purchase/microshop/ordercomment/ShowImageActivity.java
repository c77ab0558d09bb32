/*
 * Shows one image full screen from the URI in the launching intent's data and closes on the first
 * touch release or cancel. When the intent has no data, the screen finishes at once. The loading
 * dialog is created on demand and dropped on dismiss. The base-class content and setup hooks are
 * left empty because onCreate sets up the layout itself.
 */
package com.calravo.purchase.microshop.ordercomment;

import android.os.Bundle;
import android.view.MotionEvent;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;

public class ShowImageActivity extends BaseCoreActivity{

	private CustomImageView imageView = null;
    private AnimatedLoadingDialog loadingDialog;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		// Clears the window background, so only the layout draws behind the image.
		getWindow().setBackgroundDrawable(null);
		
		imageView = (CustomImageView)findViewById(R.id.showImageView);
		
		if(getIntent() == null || getIntent().getData() == null){
			finish();
			return;
		}
		
		ImageLoader.getInstance().display(imageView, getIntent().getDataString());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach here; the base handling still runs after
		// finish is called.
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			finish();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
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
            // Dropping the reference means the next show builds a new dialog.
            loadingDialog = null;
        }
    }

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
	public void onUiReady(Bundle savedInstanceState) {
		
	}

}
