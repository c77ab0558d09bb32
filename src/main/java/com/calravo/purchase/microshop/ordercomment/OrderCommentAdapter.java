/*
 * Binds each product of an order to a list row with a product image, a three-choice rating, a
 * review field capped at 150 characters and five upload slots, writing user edits straight into
 * the shared ProductModel list. Rows are recycled, so the binding flag, a single shared text
 * watcher and focusedPosition keep callbacks fired during binding from changing data, and keep
 * typed text going to the row last tapped. Add-media, preview, re-upload and product clicks are
 * handed to the presenter given at construction.
 */
package com.calravo.purchase.microshop.ordercomment;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.calravo.core.adapter.base.BaseListAdapter;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.BooleanCallback;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.UploadImageView;
import com.calravo.purchase.microshop.model.ProductModel;

import java.util.ArrayList;

/**
 * 订单评论Adapter
 *
 */
public class OrderCommentAdapter extends BaseListAdapter<ProductModel> implements BooleanCallback {

    /**
     * True while bindItem fills a row; rating callbacks fired by its programmatic check calls then
     * neither change the model nor toggle the keyboard.
     */
    private boolean binding = false;
    /**
     * Adapter position of the review field last released by touch, or -1 before any; getView gives
     * that row focus again and the text watcher saves into it.
     */
    int focusedPosition = -1;
    
    /**
     * One watcher shared by all rows, created on first focus change; it is attached only to the
     * field that has focus and is pointed at that field.
     */
    ReviewTextWatcher reviewWatcher;
    private InputMethodManager inputMethodManager;
    /**
     * Last value given to onValueChanged; toggleKeyboard does nothing while it is false.
     */
    private boolean keyboardRequested = false;

    private OrderCommentPresenter callback;

    public OrderCommentAdapter(Context context, OrderCommentPresenter callback, ArrayList<ProductModel> items) {
        super(context);
        this.callback = callback;
        // The list is held by reference, so model edits made here are visible to the presenter's
        // list as well.
        this.items = items;

        // A non-Activity context makes the cast throw; the exception is printed and swallowed, and
        // keyboardRequested then stays false.
        try {
        	CommonUtils.addKeyboardVisibilityListener((Activity) context, this);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderCommentViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_comment, parent, false);
            viewHolder = createViewHolder(position, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderCommentViewHolder) convertView.getTag();
        }

        // The tag carries the current position because the touch listener is made once per holder
        // and must read the row the holder shows now.
        viewHolder.reviewEdit.setTag(position);
        // Clearing focus on every bind stops a recycled field from keeping focus for another row;
        // only the row at focusedPosition gets it back.
        viewHolder.reviewEdit.clearFocus();
        if (focusedPosition != -1 && focusedPosition == position) {
        	viewHolder.reviewEdit.requestFocus();
        }
        
        bindItem(position, viewHolder);
        return convertView;
    }

    private OrderCommentViewHolder createViewHolder(final int position, View convertView) {
        OrderCommentViewHolder holder = new OrderCommentViewHolder();
        ViewFinder viewFinder = new ViewFinder(convertView);

        holder.videoTip = (ImageView) viewFinder.findView(R.id.iv_video_tip);
        holder.productImage = (CustomImageView) viewFinder.findView(R.id.iv_good_img);
        holder.ratingGroup = (RadioGroup) viewFinder.findView(R.id.order_comment_product_rate);
        holder.reviewEdit = (EditText) viewFinder.findView(R.id.order_comment_text);
        // Five square slots share the screen width less 10dp on each side; at 1080px wide and
        // density 3 this is (1080 - 30*2) / 5 = 204px.
        int uploadWidth = (CommonUtils.getScreenWidth() - DensityUtils.dip2px(10.0F) * 2) / 5;
        
        holder.uploadView1 = (UploadImageView) viewFinder.findView(R.id.orderCommentUpload01);
        holder.uploadView1.setSize(uploadWidth, uploadWidth);
        holder.uploadView2 = (UploadImageView) viewFinder.findView(R.id.orderCommentUpload02);
        holder.uploadView2.setSize(uploadWidth, uploadWidth);
        holder.uploadView3 = (UploadImageView) viewFinder.findView(R.id.orderCommentUpload03);
        holder.uploadView3.setSize(uploadWidth, uploadWidth);
        holder.uploadView4 = (UploadImageView) viewFinder.findView(R.id.orderCommentUpload04);
        holder.uploadView4.setSize(uploadWidth, uploadWidth);
        holder.uploadView5 = (UploadImageView) viewFinder.findView(R.id.orderCommentUpload05);
        holder.uploadView5.setSize(uploadWidth, uploadWidth);
        // Only the fifth slot is marked as able to add, so only it can turn into the add button
        // when empty.
        holder.uploadView5.setCanAddImg(true);
        
        holder.reviewEdit.setOnTouchListener(new View.OnTouchListener() {
          
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the text is within 150 characters and its lines need more height than the
                // field has, the parent is told not to intercept, so the field scrolls its own
                // text. Example: padding 10+10 and 4 lines of 40px give 180; a measured height of
                // 120 is smaller, so the list stops taking the drag.
                if (v != null && v.getParent() != null) {
                    EditText editText = (EditText) v;
                    if (editText.getText().length() <= 150) {
                        float measureHeight = (float) editText.getMeasuredHeight();
                        float realHeight = editText.getPaddingTop() + (editText.getLineHeight() + editText.getLineSpacingExtra()) * editText.getLineCount() + editText.getPaddingBottom();
                        if (measureHeight < realHeight) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        	// On release the row's position becomes the focused one and the parent
                        	// may intercept touches again.
                        	focusedPosition = (Integer) v.getTag();
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the EditText's own touch handling in place, so it still
                // takes focus and places the cursor.
                return false;
            }
        });
        
        holder.reviewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (reviewWatcher == null) {
					reviewWatcher = new ReviewTextWatcher();
				}
				// The watcher follows focus: added to and pointed at the field gaining focus,
				// removed from the one losing it, so a recycled row never receives another row's
				// typing.
				if (hasFocus) {
					editText.setCursorVisible(true);
					editText.addTextChangedListener(reviewWatcher);
					reviewWatcher.setEditText(editText);
				} else {
					editText.setCursorVisible(false);
					editText.removeTextChangedListener(reviewWatcher);
				}
			}
		});
        
        return holder;
    }

    private void bindItem(final int position, OrderCommentViewHolder viewHolder) {
    	// Set before any listener or check call below, so RatingChangeListener ignores the
    	// callbacks those calls fire.
    	binding = true;
        if (items != null && items.size() > position) {
            ProductModel model = items.get(position);
            // Each slot is cleared and given a listener for this row and slot index, since a
            // recycled holder still carries the previous row's image and listener.
            for (int i = 0; i < 5; i++) {
            	viewHolder.getUploadView(i).resetImage();
            	viewHolder.getUploadView(i).setOnUploadEventListener(new UploadListener(viewHolder, position, i));
            }
            if (model != null) {
                ImageLoader.getInstance().display(viewHolder.productImage, model.getProduct_img_url());

                // Set before check so the listener holds this row's position; the change event
                // that check fires is ignored because binding is true.
                viewHolder.ratingGroup.setOnCheckedChangeListener(new RatingChangeListener(position));
                // The stored 1–5 score maps onto three buttons: 1 shows worse, 2 and 3 show good,
                // 4 and 5 show better. Any other value, such as an unset 0, shows better and
                // writes 5 into the model.
                switch (model.getRating()) {
                    case 1:
                        viewHolder.ratingGroup.check(R.id.worse);
                        break;
                    case 2:
                        viewHolder.ratingGroup.check(R.id.good);
                        break;
                    case 3:
                        viewHolder.ratingGroup.check(R.id.good);
                        break;
                    case 4:
                        viewHolder.ratingGroup.check(R.id.better);
                        break;
                    case 5:
                        viewHolder.ratingGroup.check(R.id.better);
                        break;
                    default:
                        viewHolder.ratingGroup.check(R.id.better);
                        model.setRating(5);
                        break;
                }

                viewHolder.reviewEdit.setText(model.getReview());
                // Puts the cursor after the restored review text.
                viewHolder.reviewEdit.setSelection(viewHolder.reviewEdit.getText().length());
                // The video hint appears only on the first row, and only until the preference is
                // set by the first add-media tap.
                if (position == 0 && !PreferenceUtils.getBoolean(context, "is_need_video_tip", false)) {
                    viewHolder.videoTip.setVisibility(View.VISIBLE);
                } else {
                	viewHolder.videoTip.setVisibility(View.GONE);
                }
                
                // An empty slot is hidden unless it is the add slot, which shows its default icon
                // from the current upload count against the limit of 5. A filled slot shows its
                // type and upload state. An image with no local URI is handled like an empty slot,
                // while a video with no local URI stays visible with its state.
                for (int i = 0; i < 5; i++) {
            	    if (model.getUploadBean(i) == null) {
		        		viewHolder.getUploadView(i).setVisibility(View.GONE);
		        		if(viewHolder.getUploadView(i).isCanAddImg()){//如果是默认添加按钮，则显示
		        			viewHolder.getUploadView(i).setUploadState(-1);//可以添加
		        			viewHolder.getUploadView(i).setVisibility(View.VISIBLE);
		        			viewHolder.getUploadView(i).setImageViewDefaultIcon(model.getUploadListSize(), 5);
		        		}
            	    } else {
            	    	ProductModel.UploadBean bean = model.getUploadBean(i);
            	    	viewHolder.getUploadView(i).setType(bean.getType());
            	    	viewHolder.getUploadView(i).setVisibility(View.VISIBLE);
            	    	viewHolder.getUploadView(i).setUploadState(bean.getState());
            	    	if (bean.getLocalUri() == null) {
            	    		if (bean.getType() == ProductModel.ORDER_COMMENT_TYPE_IMAGE) {
            	    			viewHolder.getUploadView(i).setVisibility(View.GONE);
		            	    	if(viewHolder.getUploadView(i).isCanAddImg()){//如果是默认添加按钮，则显示
		            	    		viewHolder.getUploadView(i).setUploadState(-1);//可以添加
		            	    		viewHolder.getUploadView(i).setVisibility(View.VISIBLE);
		            	    		viewHolder.getUploadView(i).setImageViewDefaultIcon(model.getUploadListSize(), 5);
		            	    	}
            	    		}
            	    	} else {
            	    		viewHolder.getUploadView(i).setImageURI(bean.getLocalUri().toString());
            	    	}
            	    }
                }
            }
            
            
    		viewHolder.productImage.setOnClickListener(new ItemClickListener(position));
            binding = false;
        }
    }

    /**
     * Ignores an empty list and out-of-range positions, including -1 when no review field has been
     * released yet.
     */
    private void saveReview(String review, int position) {
        if (!CollectionUtils.isEmpty(items) && position >= 0 && position < items.size()) {
            items.get(position).setReview(review);
        }
    }

    @Override
    public void onValueChanged(boolean newValue) {
        keyboardRequested = newValue;
    }
    
    /**
     * toggleSoftInput flips the keyboard's current state rather than only showing it; this runs
     * only on a user rating change and only while keyboardRequested is true.
     */
    private void toggleKeyboard() {
        if (keyboardRequested) {
            if (inputMethodManager == null) {
  	            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
            }
	        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Holds the row position and the slot index from the bind that created it; each bind makes a
     * new one.
     */
    private class UploadListener implements UploadImageView.OnUploadEventListener {
	    private int position;
	    private int subPosition;
	    private OrderCommentViewHolder holder;

	    public UploadListener(OrderCommentViewHolder holder, int position, int subPosition) {
	    	this.holder = holder;
	    	this.position = position;
	    	this.subPosition = subPosition;
	    }

	    @Override
	    public void onAddImage(UploadImageView v) {
	        if (callback != null && items != null && position >= 0 && position < items.size() && v != null) {
		    	if(v.isCanAddImg()){
		    		// After handing off to the presenter, the first add tap sets the video-hint
		    		// preference and redraws the list so the hint on row 0 goes away.
		    		callback.onAddMediaClick(position);
		            // 更新红点
		            if (!PreferenceUtils.getBoolean(context, "is_need_video_tip", false)) {
		                PreferenceUtils.putBoolean(context, "is_need_video_tip", true);
		                notifyDataSetChanged();
		            }
		    	}
	        }
	    }

	    @Override
        public void onDeleteImage(UploadImageView v) {
	        if (items != null && position >= 0 && position < items.size()
		    		&& items.get(position).getUploadListSize() > 0) {
				// Removing a video clears the row's video flag first; after the removal, later
				// uploads move down one index and the redraw shows them in lower slots.
				if (items.get(position).getUploadList().get(subPosition).getType() == ProductModel.ORDER_COMMENT_TYPE_VIDEO) {
		            items.get(position).setHaveVideo(false);
				}
	        	items.get(position).getUploadList().remove(subPosition);
	        	notifyDataSetChanged();
	        }
        }

		@Override
		public void onPreviewImage(UploadImageView v) {
            // An image gets its local URI set as the full-size source before the presenter
            // previews it; a video is handed over as its bean to play.
            if (callback != null && !CollectionUtils.isEmpty(items)
                    && items.get(position) != null && items.get(position).getUploadBean(subPosition) != null) {
                ProductModel.UploadBean bean = items.get(position).getUploadBean(subPosition);
                if (bean.getType() == ProductModel.ORDER_COMMENT_TYPE_IMAGE) {
	    			v.setBigImageUri(items.get(position).getUploadBean(subPosition).getLocalUri());
	                callback.previewImage(v);
                } else if (bean.getType() == ProductModel.ORDER_COMMENT_TYPE_VIDEO) {
	                callback.playVideo(bean);
                }
            }
		}

		@Override
        public void onReupload(UploadImageView v) {
			if (callback != null && !CollectionUtils.isEmpty(items)
                    && items.get(position) != null && items.get(position).getUploadBean(subPosition) != null) {
                ProductModel.UploadBean bean = items.get(position).getUploadBean(subPosition);
                // Passes the row position and the slot's bean back to the presenter to upload
                // again.
                callback.uploadVideo(position, bean);
            }
        }
    }
    
    private class ItemClickListener implements View.OnClickListener {
    	private int position;

    	public ItemClickListener(int position) {
    		this.position = position;
    	}

    	@Override
		public void onClick(View v) {
			if (callback != null) {
				// Opens the product detail for the row the listener was bound to.
				callback.openProductDetail(position);
			}
		}
    }
    
    private class RatingChangeListener implements RadioGroup.OnCheckedChangeListener {
	    private int position = 0;
	
	    public RatingChangeListener(int position) {
	    	this.position = position;
	    }
	
	    @Override
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
	        // 自动调起软键盘
		    if (!binding) {
		        toggleKeyboard();
		    }
	        // Each button writes a fixed score, better 5, good 3 and worse 1, so a stored 2
	        // becomes 3 and a stored 4 becomes 5 once the user taps.
	        switch (checkedId) {
	            case R.id.better: // 5星
			    	if (items != null && position < items.size() && items.get(position) != null && !binding) {
			    		items.get(position).setRating(5);
			    	}
	                break;
	            case R.id.good: // 3星
			    	if (items != null && position < items.size() && items.get(position) != null && !binding) {
			    		items.get(position).setRating(3);
			    	}
		            break;
	
	            case R.id.worse: // 1星
			    	if (items != null && position < items.size() && items.get(position) != null && !binding) {
			    		items.get(position).setRating(1);
			    	}
	                break;
	        }
	    }
    }
    
    /**
     * 评价文字输入监听器
     */
    class ReviewTextWatcher implements TextWatcher {
    	EditText editText;

    	public void setEditText(EditText editText) {
    		this.editText = editText;
    	}

    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	}

    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) {

    	}

    	@Override
    	public void afterTextChanged(Editable e) {
    		if (e != null) {
    			String content = e.toString();
     			int length = e.length();
     			
     			// Text over 150 characters is cut back: at 152 characters the field is reset to
     			// the first 150, the cursor moves to the end and a toast is shown. setText fires
     			// this watcher again with 150 characters, which passes through unchanged.
     			if (length > 150) {
     				content = content.substring(0, 150);
     				if (editText != null){
     					editText.setText(content);
     					editText.setSelection(content.length());
     					ToastUtils.showToast((Activity) context, R.string.order_comment_text_more150);
     				}
     			}
     			// Saves under focusedPosition, which comes from the last touch release, not from
     			// the field's own tag.
     			saveReview(content, focusedPosition);
    		}
    	}
    }
}
