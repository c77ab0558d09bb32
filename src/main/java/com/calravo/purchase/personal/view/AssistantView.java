/*
 * Shows a titled shortcut strip built from a banner list. The first banner drives the header: its
 * title, the arrow's visibility and the header click. The next banners, up to four, become
 * equal-width item views, each with an image and a shortened title. The whole view is hidden when
 * there are fewer than two banners. Header and item clicks log a UmengStat event with a position
 * suffix and then open the banner's template through TemplateUtils.
 */
package com.calravo.purchase.personal.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 快速操作
 */
public class AssistantView extends LinearLayout implements View.OnClickListener {

    private CustomTextView title;
    private LinearLayout container;
    private RelativeLayout assistantLayout;
    private ImageView arrowView;
    /**
     * Header banner, list element 0, kept so onClick can open its template later.
     */
    private Banner banner;

    public AssistantView(Context context) {
        super(context);
        initViews();
    }

    public AssistantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AssistantView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Layout is inflated into this view; only the header row is wired to onClick here, items
        // get their own listeners.
        inflate(getContext(), R.layout.view_assistant, this);
        title = (CustomTextView) findViewById(R.id.assistant_title);
        container = (LinearLayout) findViewById(R.id.assistant_container);
        assistantLayout = (RelativeLayout) findViewById(R.id.rl_assistant);
        arrowView = (ImageView) findViewById(R.id.arrow_view);
        assistantLayout.setOnClickListener(this);
    }

    /**
     * 填充快速访问样式
     *
     * @param list
     */
    public void setBanners(List<Banner> list) {
        // At least two banners are needed, a header plus one item; null, empty or single-element
        // lists hide the view.
        if (CollectionUtils.isEmpty(list) || list.size() < 2) {
            WidgetUtils.setGone(this, true);
        } else {
            WidgetUtils.setGone(this, false);
            // Assigned before the null check, so a null first element clears the header click
            // while the title and arrow keep their earlier state.
            banner = list.get(0);
            if (banner != null) {
                // The arrow is hidden when the template is empty or equals the literal
                // "NULL_TEMPLATE_JUMP_NOWHERE".
                if ((TextUtils.isEmpty(banner.getTemplate()) || "NULL_TEMPLATE_JUMP_NOWHERE".equals(banner.getTemplate()))) {
                    WidgetUtils.setGone(arrowView, true);
                } else {
                    WidgetUtils.setGone(arrowView, false);
                }
                String text = banner.getTitle();
                title.setText(text);

            }
            // Old items are cleared so repeated calls replace the strip instead of appending to
            // it.
            container.removeAllViews();
            // Caps the list at the header plus four items; with 7 banners only elements 1 to 4 are
            // shown.
            if (list.size() > 5) {
                list = list.subList(0, 5);
            }
            // Starts at 1 to skip the header; position - 1 gives a 0-based item index, so element
            // 4 becomes index 3, the rightmost slot.
            for (int i = 1; i < list.size(); i++) {
                final int position = i;
                // This local shadows the header field, so each click listener captures its own
                // item banner.
                final Banner banner = list.get(i);
                View view = createItemView(banner, position - 1);
                if (view != null) {
                    container.addView(view);
                }
            }
        }
    }

    private View createItemView(final Banner banner, final int position) {
        View view = null;
        if (banner != null) {
            // Inflated without a parent, so the layout params are set explicitly below.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_assistant, null);
            CustomTextView name = (CustomTextView) view.findViewById(R.id.ctv_assistant_name);
            CustomImageView civ = (CustomImageView) view.findViewById(R.id.civ_assistant_pic);
            // Four equal columns from the screen width minus 50dp; at density 3.0, 50dp is 150px,
            // so a 1080px screen gives (1080 - 150) / 4 = 232px.
            int width = (CommonUtils.getScreenWidth() - DensityUtils.dip2px(50.0F)) / 4;
            LayoutParams lParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            // Index 3 is the last column, so it gets no right margin and the row does not
            // overflow.
            if (position != 3) {
                lParams.setMargins(0, 0, DensityUtils.dip2px(10.0F), 0);
            }
            view.setLayoutParams(lParams);
            // The image is requested at the column width, with the banner's scale and bg_assistant
            // as the placeholder.
            ImageLoader.getInstance().displayImage(civ, banner.getImgUrl(), R.drawable.bg_assistant, width, banner.getImgScale());
            String text = banner.getTitle();
            // Titles longer than five characters are cut to five plus "...", e.g. "ABCDEFG"
            // becomes "ABCDE...".
            if (!TextUtils.isEmpty(text) && text.length() > 5) {
                text = text.substring(0, 5);
                text = TextUtils.concat(text, "...").toString();
            }
            name.setText(text);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Items log suffixes 1 to 4, while the header logs 0.
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_miniapps_" + (position + 1));
                    // An item opens only when both template and query are non-empty, whereas the
                    // header requires only a template.
                    if (!TextUtils.isEmpty(banner.getTemplate()) && !TextUtils.isEmpty(banner.getQuery())) {
                        TemplateUtils.startTemplate(getContext(), banner.getTemplate(), banner.getQuery());
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the header row is registered to this listener, so other ids fall to default.
        switch (v.getId()) {
            case R.id.rl_assistant:
                if (banner != null && !TextUtils.isEmpty(banner.getTemplate())) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_miniapps_" + 0);
                    TemplateUtils.startTemplate(getContext(), banner.getTemplate(), banner.getQuery());
                }
                break;
            default:
                break;
        }
    }

}
