/*
 * Shows the images of a Group as one fixed left image plus a right area laid out in one of five
 * patterns. initView inflates the layout, then sizes the right-hand cells from the screen width
 * and the left image's declared size. setData chooses by group.size() which right cells are
 * visible and loads each image URL through ImageLoader. Hidden cells are set INVISIBLE rather than
 * GONE, so each keeps its layout slot.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.List;

/**
 * 表格布局转置 思路：
 * 表格拆分为三个部分的view：一个CustomImageView，上半右的ImageView，下半右的ImageView。
 * 其中上半右，下半右可以进行组合成每一行两格的格式。
 */
public class ComplexLayoutView extends RelativeLayout {
	/**
	 * leftImage always gets item 0. The two full-width right cells and the four half-width cells
	 * overlap in the same right area, and setData shows only the set that matches the item count.
	 */
	private CustomImageView leftImage;
	private CustomImageView rightTopImage;
	private CustomImageView rightBottomImage;
	private CustomImageView rightTopLeftImage;
	private CustomImageView rightTopRightImage;
	private CustomImageView rightBottomLeftImage;
	private CustomImageView rightBottomRightImage;
	private Group group;
	/**
	 * The gap between cells in pixels. At density 2, dip2px(0.5f) gives about 1 px.
	 */
	private int spacing = DensityUtils.dip2px(0.5f);

	public ComplexLayoutView(Context context) {
		super(context);
		initView();
	}

	public ComplexLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ComplexLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * findViews must run before layoutViews, which reads leftImage's layout params. The group
	 * field is still null here, so setData returns at once, and content only appears after a later
	 * setData call.
	 */
	private void initView() {
		findViews();
		layoutViews();
		setData(group);
	}

	/* *******************************************************
	 * 设置数据
	 * 
	 * ******************************************************
	 */
	public void setData(Group group) {
		// A null group or an empty bean list leaves the views as they were, including any images
		// loaded earlier.
		if (group == null) {
			return;
		}
		List<BaseBean> data = group.getBaseBeanList();
		if (CollectionUtils.isEmpty(data)) {
			return;
		}
		// 左边图，num=0
		ImageLoader.getInstance().displayImage(leftImage, data.get(0).getImgUrl(),
				R.drawable.loading_product);
		// group.size() picks the pattern, but images are read from data by index, so data needs
		// enough entries for the case. Case 3 reads up to index 2, case 4 up to index 3, and
		// default up to index 4, which needs at least five beans. Any other size, such as 6, also
		// takes default and shows only items 0 to 4.
		switch (group.size()) {
		case 1:
			rightTopImage.setVisibility(View.INVISIBLE);
			rightBottomImage.setVisibility(View.INVISIBLE);
			rightTopLeftImage.setVisibility(View.INVISIBLE);
			rightTopRightImage.setVisibility(View.INVISIBLE);
			rightBottomLeftImage.setVisibility(View.INVISIBLE);
			rightBottomRightImage.setVisibility(View.INVISIBLE);
			break;

		// 右边为一张图
		case 2:
			rightTopImage.setVisibility(View.VISIBLE);
			rightBottomImage.setVisibility(View.INVISIBLE);
			rightTopLeftImage.setVisibility(View.INVISIBLE);
			rightTopRightImage.setVisibility(View.INVISIBLE);
			rightBottomLeftImage.setVisibility(View.INVISIBLE);
			rightBottomRightImage.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(rightTopImage,
					data.get(1).getImgUrl(), R.drawable.loading_product);
			break;
		// 右边为两张图
		case 3:
			rightTopImage.setVisibility(View.VISIBLE);
			rightBottomImage.setVisibility(View.VISIBLE);
			rightTopLeftImage.setVisibility(View.INVISIBLE);
			rightTopRightImage.setVisibility(View.INVISIBLE);
			rightBottomLeftImage.setVisibility(View.INVISIBLE);
			rightBottomRightImage.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(rightTopImage,
					data.get(1).getImgUrl(), R.drawable.loading_product);
			ImageLoader.getInstance().displayImage(rightBottomImage,
					data.get(2).getImgUrl(), R.drawable.loading_product);
			break;
		// 右边为三张图
		case 4:
			rightTopImage.setVisibility(View.VISIBLE);
			rightBottomImage.setVisibility(View.INVISIBLE);
			rightTopLeftImage.setVisibility(View.INVISIBLE);
			rightTopRightImage.setVisibility(View.INVISIBLE);
			rightBottomLeftImage.setVisibility(View.VISIBLE);
			rightBottomRightImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(rightTopImage,
					data.get(1).getImgUrl(), R.drawable.loading_product);
			ImageLoader.getInstance().displayImage(rightBottomLeftImage,
					data.get(2).getImgUrl(), R.drawable.loading_product);
			ImageLoader.getInstance().displayImage(rightBottomRightImage,
					data.get(3).getImgUrl(), R.drawable.loading_product);
			break;
		// 右边为四张图
		default:
			rightTopImage.setVisibility(View.INVISIBLE);
			rightBottomImage.setVisibility(View.INVISIBLE);
			rightTopLeftImage.setVisibility(View.VISIBLE);
			rightTopRightImage.setVisibility(View.VISIBLE);
			rightBottomLeftImage.setVisibility(View.VISIBLE);
			rightBottomRightImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(rightTopLeftImage,
					data.get(1).getImgUrl(), R.drawable.loading_product);
			ImageLoader.getInstance().displayImage(rightTopRightImage,
					data.get(2).getImgUrl(), R.drawable.loading_product);
			ImageLoader.getInstance().displayImage(rightBottomLeftImage,
					data.get(3).getImgUrl(), R.drawable.loading_product);
			ImageLoader.getInstance().displayImage(rightBottomRightImage,
					data.get(4).getImgUrl(), R.drawable.loading_product);
			break;
		}
	}

	/**
	 * Inflating with this as the root attaches the layout and returns this view, so the lookups
	 * search the inflated children.
	 */
	private void findViews() {
		RelativeLayout mainView = (RelativeLayout) inflate(getContext(),
				R.layout.view_complex_types, this);
		leftImage = (CustomImageView) mainView.findViewById(R.id.left);
		rightTopImage = (CustomImageView) mainView
				.findViewById(R.id.right_top);
		rightBottomImage = (CustomImageView) mainView
				.findViewById(R.id.right_bottom);
		rightTopLeftImage = (CustomImageView) mainView
				.findViewById(R.id.right_top_left);
		rightTopRightImage = (CustomImageView) mainView
				.findViewById(R.id.right_top_right);
		rightBottomLeftImage = (CustomImageView) mainView
				.findViewById(R.id.right_bottom_left);
		rightBottomRightImage = (CustomImageView) mainView
				.findViewById(R.id.right_bottom_right);
	}

	private void layoutViews() {
		layoutRightCell(rightTopImage);
		layoutRightCell(rightBottomImage);
		layoutLeftCell(rightTopLeftImage);
		layoutLeftCell(rightTopRightImage);
		layoutLeftCell(rightBottomLeftImage);
		layoutLeftCell(rightBottomRightImage);
	}
	
	/**
	 * Sizes one of the four quarter cells. The width splits what remains beside the left image,
	 * minus two gaps, into halves. For example, with a screen 1080 wide, a left image 360 by 401,
	 * and spacing 1: width is (1080 - 360 - 2) / 2 = 359 and height is (401 - 1) / 2 = 200. The
	 * left image must declare fixed pixel sizes, because MATCH_PARENT or WRAP_CONTENT would enter
	 * this sum as negative constants.
	 */
	private void layoutLeftCell(ImageView iv) {
		int screenWidth = CommonUtils.getScreenWidth();
		int leftWidth = leftImage.getLayoutParams().width;
		int leftHeight = leftImage.getLayoutParams().height;
		// 减去中间的竖线，才是两格的宽度
		int width = (screenWidth - leftWidth - spacing * 2) / 2;
		// 减去中间的横线的间距 ，才是两格的高度
		int height = (leftHeight - spacing) / 2;
		// The cast requires each cell's parent in the inflated layout to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv
				.getLayoutParams();
		lp.width = width;
		lp.height = height;
		iv.setLayoutParams(lp);
	}

	/**
	 * Sizes a full-width right cell. With the same numbers as above, width is 1080 - 360 - 1 = 719
	 * and height is 200, so two such cells stack beside the left image.
	 */
	private void layoutRightCell(ImageView iv) {
		int screenWidth = CommonUtils.getScreenWidth();
		int leftWidth = leftImage.getLayoutParams().width;
		int leftHeight = leftImage.getLayoutParams().height;
		// 减去中间的竖线的间距，才是右边的宽度
		int width = screenWidth - leftWidth - spacing;
		// 减去中间的横线的间距 ，才是两格的高度
		int height = (leftHeight - spacing) / 2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv
				.getLayoutParams();
		lp.width = width;
		lp.height = height;
		iv.setLayoutParams(lp);
	}
}
