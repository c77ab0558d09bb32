/*
 * Shows one dismissible banner strip built from the first entry of an AdvertiseBarResponse.
 * setData hides the strip when that banner's id is already saved in DbManager, sets its title and
 * wires two clicks. Tapping the text records an analytics event chosen by the position argument
 * and opens the banner's template. Tapping close records another event, hides the strip and saves
 * the id so that later setData calls keep it hidden.
 */
package com.calravo.purchase.microshop.advertisebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.AdvertisementBar;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class AdvertiseBarView extends RelativeLayout {


    private CustomTextView detailsText;
    private ImageView closeButton;
    private RelativeLayout advertiseBar;

    public AdvertiseBarView(Context context) {
        super(context);
        initViews();
    }

    public AdvertiseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public AdvertiseBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates advertisement_bar with attachToRoot true, so the layout becomes a child of this
     * view. Every constructor calls it, so the child fields are set before setData runs.
     */
    public void initViews() {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.advertisement_bar, this,true);
        advertiseBar = (RelativeLayout) layout.findViewById(R.id.advertise_bar);
        detailsText =(CustomTextView) layout.findViewById(R.id.ad_details);
        closeButton =(ImageView) layout.findViewById(R.id.close_advertisement);
    }


    public void setData(final AdvertiseBarResponse response, final Context context, final int position) {
        // Requires getData() and its banner list to be non-null, which AdvertiseBarLoader checks
        // before calling onLoaded. An empty list returns without changing visibility or listeners.
        if (response.getData().getBannerlist().size() != 0) {

            DbManager dbManager = DbManager.getInstance(context);

            // An id that is already stored marks a banner the user closed earlier, so the strip
            // stays hidden; otherwise it is shown.
            if (dbManager.hasAdvertisement(response.getData().getBannerlist().get(0).getId())) {
                WidgetUtils.setGone(advertiseBar, true);
            } else {
                WidgetUtils.setGone(advertiseBar, false);
            }

            // Template, query and stat URL are copied into finals at bind time, so a click uses
            // the banner data from the most recent setData call.
            final String template = response.getData().getBannerlist().get(0).getTemplate();
            final String query = response.getData().getBannerlist().get(0).getQuery();
            final String statUrl = response.getData().getBannerlist().get(0).getStatUrl();

            // Appending an empty string turns a null title into the text "null" instead of
            // throwing.
            detailsText.setText(response.getData().getBannerlist().get(0).getTitle() + "");

            detailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions 1, 2 and 3 select the cart, order-detail and order-list event
                    // names. Any other position logs nothing but still opens the template.
                    switch (position) {
                        case 1:
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_cart_topbanner");
                            break;
                        case 2:
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_detail_topbanner");
                            break;
                        case 3:
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_list_topbanner");
                            break;
                        default:
                            break;
                    }
                    TemplateUtils.startTemplate(context, template, query, statUrl, null);
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (position) {
                        case 1:
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_cart_topbanner_close");
                            break;
                        case 2:
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_detail_topbanner_close");
                            break;
                        case 3:
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_list_topbanner_close");
                            break;
                        default:
                            break;
                    }
                    // Saving the closed banner's id is what makes the hasAdvertisement check above
                    // hide the strip on later setData calls with the same banner.
                    AdvertisementBar advertise = new AdvertisementBar();
                    advertise.setAds_id(response.getData().getBannerlist().get(0).getId());
                    WidgetUtils.setGone(advertiseBar, true);
                    DbManager dbManager = DbManager.getInstance(context);
                    dbManager.saveAdvertisement(advertise);
                }
            });

        }
    }


}
