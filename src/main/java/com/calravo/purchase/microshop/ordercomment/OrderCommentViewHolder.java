/*
 * Caches the views of one review row so a recycled row needs no new lookups; getUploadView maps
 * slot index 0–4 to the five upload views.
 */
package com.calravo.purchase.microshop.ordercomment;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.app.view.UploadImageView;

public class OrderCommentViewHolder {
	CustomImageView productImage;
	ImageView videoTip;
	RadioGroup ratingGroup;
	EditText reviewEdit;
	UploadImageView uploadView1;
	UploadImageView uploadView2;
	UploadImageView uploadView3;
	UploadImageView uploadView4;
	UploadImageView uploadView5;
	/**
	 * Any index outside 0–4 returns null, so callers must stay within the five slots.
	 */
	public UploadImageView getUploadView(int position) {
		UploadImageView uploadView = null;
		switch (position){
		case 0:
			uploadView = uploadView1;
			break;
		case 1:
			uploadView = uploadView2;
			break;
		case 2:
			uploadView = uploadView3;
			break;
		case 3:
			uploadView = uploadView4;
			break;
		case 4:
			uploadView = uploadView5;
			break;
		}
		
		return uploadView;
	}
}
