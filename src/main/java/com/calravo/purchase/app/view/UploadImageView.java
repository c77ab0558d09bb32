/*
 * Shows one slot of an image or video upload grid: a thumbnail, an optional video overlay icon, a
 * top-right delete button and a translucent status label, all stacked in a FrameLayout. The host
 * drives the slot through setUploadState, setType, setImageURI and resetImage, and gets user
 * actions back through OnUploadEventListener. A tap on the thumbnail maps to add, preview or
 * re-upload depending on whether the delete button is visible and on the stored upload state.
 * setType should be called before setUploadState, because the failed and finished states read the
 * type when deciding on the video overlay.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.facebook.drawee.drawable.ScalingUtils;

public class UploadImageView extends FrameLayout {
    private CustomImageView imageView;

    private CustomImageView videoPlayView;

    private ImageView deleteImageView;

    private TextView statusText;

    private Uri bigImageUri;
    
    /**
     * Last value passed to setUploadState; the thumbnail click handler reads it to choose between
     * preview and re-upload.
     */
    int uploadState;
    
    private boolean canAddImg;

    /**
     * Filled in from the delete icon's decoded bounds and used as the delete button's exact pixel
     * size.
     */
    private int deleteImageWidth = 0;
    private int deleteImageHeight = 0;
    
    /**
     * Compared against 1 (video in the state comments) to decide whether the video overlay is
     * shown.
     */
    private int type = 0;

    private OnUploadEventListener onUploadEventListener = null;

    public interface OnUploadEventListener {

        /**
         * 上传加图事件
         * 
         * @param view UploadImageView
         */
        public void onAddImage(UploadImageView view);

        /**
         * 删除图事件
         * 
         * @param view UploadImageView
         */
        public void onDeleteImage(UploadImageView view);

        /**
         * 点击图片预览事件
         * 
         * @param view UploadImageView
         */
        public void onPreviewImage(UploadImageView view);
        
        /**
         * 重新上传图片事件
         * 
         * @param view UploadImageView
         */
        public void onReupload(UploadImageView view);
        
    }

    public void setBigImageUri(Uri uri) {
        this.bigImageUri = uri;
    }

    public Uri getBigImageUri() {
        return bigImageUri;
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UploadImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        // get delete image icon width and height
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the icon's width and height are read without allocating
        // its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.upload_image_delete_btn, options);
        deleteImageWidth = options.outWidth;
        deleteImageHeight = options.outHeight;

        // init imageview
        imageView = (CustomImageView) LayoutInflater.from(context).inflate(R.layout.imageview_fitxy, null);
        if (imageView.getHierarchy() != null) {
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        // Both the thumbnail and the video overlay are given this same params object, so the two
        // views share one size and one set of margins and sit exactly on top of each other.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(60.0F),
                DensityUtils.dip2px(60.0F));
        params.rightMargin = DensityUtils.dip2px(15.0F);
        params.topMargin = DensityUtils.dip2px(5.0F);
        imageView.setLayoutParams(params);
        imageView.setClickable(true);
        
        // set padding
        int padding = DensityUtils.dip2px(2.0F);
        imageView.setPadding(padding, padding, padding, padding);

        // set default add icon
        ImageLoader.getInstance().displayResource(imageView, R.drawable.upload_default);

        // add imageview onclick listener
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onUploadEventListener != null) {
                	
                    // The delete button's visibility is the switch here: hidden means the slot has
                    // nothing to show, so a tap asks to add an image. Because state 3 shows the
                    // delete button only for type 1, a failed non-video slot also takes this add
                    // path.
                    if(deleteImageView.getVisibility()!=View.VISIBLE){
                    	onUploadEventListener.onAddImage(UploadImageView.this);
                    }else{
                    	// 4: finished, 3: failed
                    	if(uploadState==4){
                    		onUploadEventListener.onPreviewImage(UploadImageView.this);
                    	}else if(uploadState==3){
                    		onUploadEventListener.onReupload(UploadImageView.this);
                    	}
                    }
                }
            }

        });
        addView(imageView);

        // init video play view
        videoPlayView = (CustomImageView) LayoutInflater.from(context).inflate(R.layout.imageview_fitxy, null);
        if (videoPlayView.getHierarchy() != null) {
            videoPlayView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        videoPlayView.setLayoutParams(params);
        videoPlayView.setPadding(padding, padding, padding, padding);
        ImageLoader.getInstance().displayResource(videoPlayView, R.drawable.order_comment_video_play);
        // Hidden until setUploadState shows it for a type 1 slot.
        videoPlayView.setVisibility(View.GONE);
        addView(videoPlayView);

        // add delete imageview
        deleteImageView = new ImageView(context);
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(deleteImageWidth, deleteImageHeight);
        // Anchored to the top-right corner of the frame, with a smaller right margin than the
        // thumbnail's 15dp, so it sits over the thumbnail's upper-right corner.
        deleteParams.gravity = Gravity.TOP | Gravity.RIGHT;
        deleteParams.rightMargin = DensityUtils.dip2px(5.0F);
        deleteImageView.setLayoutParams(deleteParams);
        deleteImageView.setClickable(true);
        deleteImageView.setImageResource(R.drawable.upload_image_delete_btn);
        deleteImageView.setVisibility(View.GONE);

        // add deleteImageView onclick listener
        deleteImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view is cleared before the listener runs, so the listener already sees no
                // delete button and a null big image URI.
                resetImage();
                if (onUploadEventListener != null) {
                    onUploadEventListener.onDeleteImage(UploadImageView.this);
                }
            }
        });
        addView(deleteImageView);

        
        statusText = new TextView(context);
        // Same size and margins as the thumbnail, so the dark translucent label exactly covers the
        // image while it is visible.
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(60.0F),
                DensityUtils.dip2px(60.0F));
        statusParams.rightMargin = DensityUtils.dip2px(15.0F);
        statusParams.topMargin = DensityUtils.dip2px(5.0F);
        
        statusText.setGravity(Gravity.CENTER);
        statusText.setLayoutParams(statusParams);
        statusText.setPadding(padding, padding, padding, padding);
        statusText.setTextColor(getResources().getColor(R.color.color_white));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_10_sp));
        statusText.setVisibility(View.GONE);
        statusText.setBackgroundColor(getResources().getColor(R.color.color_99333333));
        addView(statusText);
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
        // Every overlay is hidden first and then only what the new state needs is shown again, so
        // no view from the previous state stays visible.
        imageView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        deleteImageView.setVisibility(View.GONE);
        videoPlayView.setVisibility(View.GONE);
        switch (uploadState) {
            case 1: // waiting
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.order_comment_uploadimg_wait);
                break;
            case 2: // uploading
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.order_comment_uploadimg_ing);
                break;
            case 3: // failed
            	statusText.setVisibility(View.GONE);
            	// type 1: video
            	if(getType() == 1){
            		deleteImageView.setVisibility(View.VISIBLE);
            		videoPlayView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayResource(videoPlayView,R.drawable.order_comment_video_reupload);
            	}
                break;
            case 4: // finished
                deleteImageView.setVisibility(View.VISIBLE);
                if(getType() == 1){
                	videoPlayView.setVisibility(View.VISIBLE);
	                ImageLoader.getInstance().displayResource(videoPlayView, R.drawable.order_comment_video_play);
                }
                break;
            // Unknown states leave only the thumbnail visible, which also sends the next tap to
            // onAddImage.
            default:

                break;
        }
    }

    public boolean isCanAddImg() {
        return canAddImg;
    }

    public void setCanAddImg(boolean canAddImg) {
        this.canAddImg = canAddImg;
    }

    /**
     * Chooses the placeholder from how many images are already present: none gives the default
     * icon, some but fewer than maxCount gives the add icon. At or above maxCount (for example 9
     * of 9) the current image is left unchanged.
     */
    public void setImageViewDefaultIcon(int currentImageCount, int maxCount) {
        if (currentImageCount <= 0) {
            ImageLoader.getInstance().displayResource(imageView, R.drawable.upload_default);
        } else if (currentImageCount > 0 && currentImageCount < maxCount) {
            ImageLoader.getInstance().displayResource(imageView, R.drawable.upload_add);
        }
    }

    public void setImageURI(String url) {
        // A null or empty URL clears the slot through resetImage rather than loading anything.
        if (StringUtils.isEmpty(url)) {
            resetImage();
        } else {
            ImageLoader.getInstance().displayUrl(imageView, url, -1);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setDeleteImageVisibility(int visibility) {
        deleteImageView.setVisibility(visibility);
    }

    public ImageView getDeleteImageView() {
        return deleteImageView;
    }

    /**
     * Shows the add icon, drops the stored big image URI and hides the delete button, so the next
     * thumbnail tap triggers onAddImage; uploadState itself is not changed.
     */
    public void resetImage() {
        ImageLoader.getInstance().displayUrl(imageView, null, R.drawable.upload_add);
        bigImageUri = null;
        deleteImageView.setVisibility(View.GONE);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Without layout params (for example before the view has a parent or assigned params) the
        // call does nothing.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Set the listener to listen for events like uploadEvent
     * 
     * @param onUploadEventListener OnUploadEventListener
     */
    public void setOnUploadEventListener(OnUploadEventListener onUploadEventListener) {
        this.onUploadEventListener = onUploadEventListener;
    }
}
