/*
 * Horizontal header block that inflates fragment_newhorizontalfragment into itself. It holds a
 * left container with an optional image and title, a right container with the subtitle, and an
 * underline. showHeader and setHeader decide each part's visibility from a banner. setData stores
 * the banner that a click on the header or the right container opens with
 * TemplateUtils.startTemplate. getRootView is overridden to return the inflated content.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
public class CustomScrollViewWithHeader extends LinearLayout implements View.OnClickListener {

    /**
     * 内容View
     */
    private View contentView;


    /**
     * 头部标题栏
     */
    private RelativeLayout headerLayout;
    /**
     * 标题文字
     */
    private TextView titleView,subTitleView;
    /**
     * 横线条间隔
     */
    private View underlineView;

    private CustomImageView titleImage;

    private BannerGroup banner;

    private LinearLayout leftContainer,rightContainer;



    public CustomScrollViewWithHeader(Context context) {
        super(context);

        initView(context);
    }

    public CustomScrollViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CustomScrollViewWithHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {

        setOrientation(HORIZONTAL);

        // Because a parent is given, inflate returns that parent. contentView is therefore this
        // layout itself, and the lookups below search its new children.
        contentView = inflate(context, R.layout.fragment_newhorizontalfragment, this);

        headerLayout = (RelativeLayout) contentView.findViewById(R.id.titleHeader);
        headerLayout.setOnClickListener(this);

        titleImage = (CustomImageView) contentView.findViewById(R.id.titleImg);
        titleView = (TextView)contentView.findViewById(R.id.title);
        subTitleView = (TextView)contentView.findViewById(R.id.subTitle);

        rightContainer = (LinearLayout) contentView.findViewById(R.id.rigntContainer);
        leftContainer = (LinearLayout) contentView.findViewById(R.id.leftContainer);

        // The right container and the header both send clicks to onClick, which treats the two ids
        // the same way.
        rightContainer.setOnClickListener(this);

        underlineView = contentView.findViewById(R.id.underlineSpacing);
    }

    @Override
    public View getRootView() {
        return contentView;
    }

    /**
     * 根据条件判断是否显示头部的标题栏
     * @param isShow 是否显示
     * @param banner banner对象
     */
    public void showHeader(boolean isShow,BannerGroup banner) {
        // When isShow is false only the header is hidden, and its previous contents stay.
        if (isShow) {
            headerLayout.setVisibility(View.VISIBLE);
            setHeader(banner);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头部数据
     * @param banner
     */
    public void setHeader(BannerGroup banner) {
        // banner must be non-null. A non-empty title shows the left container. An empty image URL
        // hides only the image, and the loader is still called with that URL.
        if (!TextUtils.isEmpty(banner.getTitle())) {
            leftContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(banner.getImgUrl())) {
                titleImage.setVisibility(View.GONE);
            } else {
                titleImage.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().display(titleImage,banner.getImgUrl());
            titleView.setText(banner.getTitle());
        } else {
            leftContainer.setVisibility(View.GONE);
        }

        // An empty subtitle hides the right container. Non-empty values make these views
        // visible again when rebound.
        if (!TextUtils.isEmpty(banner.getSubTitle())) {
            rightContainer.setVisibility(View.VISIBLE);
            subTitleView.setText(banner.getSubTitle());
        } else {
            rightContainer.setVisibility(View.GONE);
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

    public void setData(BannerGroup banner) {
        // Only stores the banner for onClick. Nothing changes on screen, so showHeader is needed
        // to display it.
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        // Only clicks whose id is titleHeader or rigntContainer start the template. Every other id is ignored.
        switch (view.getId()) {
            case R.id.titleHeader:
            case R.id.rigntContainer:
                // banner must have been set through setData before a click, since its template and
                // query are read here.
                Log.i("DEV","subTitle被点击了!!!!!!!!!!!!!!!!!");
                Log.i("DEV",String.valueOf(banner.getTemplate()));
                Log.i("DEV",String.valueOf(banner.getQuery()));
                TemplateUtils.startTemplate(banner);
                break;

            default:
                break;
        }
    }
}
