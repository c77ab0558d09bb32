/*
 * Vertical event block whose header row shows a title image, a title and a subtitle above an
 * optional underline. showHeader toggles the header and fills it from a banner through setHeader.
 * setData separately stores the banner that a subtitle click opens with
 * TemplateUtils.startTemplate. Because the two calls take banners independently, a click opens
 * whatever setData last stored, and opens null before any setData call.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.template.TemplateUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CustomNewEventView extends LinearLayout implements View.OnClickListener {

    /**
     * 头布局
     */
    private RelativeLayout titleHeader;

    private TextView titleView;

    private CustomImageView titleImage;

    private TextView subTitleView;

    private BannerGroup banner;

    /**下划线**/
    private View underlineView;

    public CustomNewEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomNewEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomNewEventView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        // attachToRoot is true, so the layout's children are added directly to this view.
        LayoutInflater.from(context).inflate(R.layout.fragment_event_new, this, true);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.color_white);

        titleHeader = (RelativeLayout) findViewById(R.id.titleHeader);
        titleView = (TextView) findViewById(R.id.title);
        titleImage = (CustomImageView) findViewById(R.id.titleImg);

        underlineView = findViewById(R.id.underlineSpacing);

        subTitleView = (TextView) findViewById(R.id.subTitle);
        // The subtitle is the only view given this click listener.
        subTitleView.setOnClickListener(this);
    }

    /**
     * 根据条件判断是否显示头部的标题栏
     * @param isShow 是否显示
     * @param banner banner对象
     */
    public void showHeader(boolean isShow,BannerGroup banner) {
        // Hiding the header leaves its previous text and image in place for the next
        // showHeader(true).
        if (isShow) {
            titleHeader.setVisibility(View.VISIBLE);
            setHeader(banner);
        } else {
            titleHeader.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头部数据
     * @param banner
     */
    public void setHeader(BannerGroup banner) {
        // banner must be non-null here. The image loads only when the title is non-empty, with
        // loading_product as placeholder. An empty title leaves the previous title and image.
        if (!TextUtils.isEmpty(banner.getTitle())) {
            ImageLoader.getInstance().display(titleImage,banner.getImgUrl(), R.drawable.loading_product);
            titleView.setText(banner.getTitle());
        }

        // An empty subtitle keeps the previous subtitle text and clears every compound drawable on
        // the subtitle view.
        if (!TextUtils.isEmpty(banner.getSubTitle())) {
            subTitleView.setText(banner.getSubTitle());
        } else {
            Drawable drawable= getResources().getDrawable(R.drawable.arrow_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            subTitleView.setCompoundDrawables(null,null,null,null);
        }
    }

    /**
     * 根据条件判断是否显示下划线
     * @param isShow 是否显示
     */
    public void showUnderline(boolean isShow) {
        if (isShow) {
            underlineView.setVisibility(View.VISIBLE);
        } else {
            underlineView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the subtitle id starts the template. Any other id falls through.
        switch (view.getId()) {
            case R.id.subTitle:
                Log.i("DEV","subTitle被点击了!!!!!!!!!!!!!!!!!");
                TemplateUtils.startTemplate(banner);
                break;

            default:
                break;
        }
    }

    public void setData(BannerGroup banner) {
        this.banner = banner;
    }

}
