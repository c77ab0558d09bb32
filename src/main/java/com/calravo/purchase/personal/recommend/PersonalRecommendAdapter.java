/*
 * Configures a recommendation list for personal pages. It maps each bean to a view handler class,
 * builds one shared wrapper adapter, and tags banner and container beans with an analytics id
 * derived from the page scene. Group events first tag the group's beans through onBannerGroupAdded
 * and then update the adapter. The scene string, set by the constructor or setScene, drives both
 * the tags and the page type given to the group adapter, so it should be set before groups arrive.
 * bindContext fills the inherited context and frontPageView fields.
 */
package com.calravo.purchase.personal.recommend;

import android.content.Context;
import android.support.annotation.NonNull;

import com.calravo.core.adapter.base.AdapterWrapper;
import com.calravo.core.adapter.base.InsertedItemsAdapter;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.adapter.group.GroupMultiTypeAdapter;
import com.calravo.purchase.app.adapter.group.MultiBannerViewHandle;
import com.calravo.purchase.app.adapter.group.PairedBannerHandler;
import com.calravo.purchase.app.adapter.group.PersonalGroupAdapter;
import com.calravo.purchase.app.adapter.group.TwoColumnStyledProductViewHandle;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.GroupInfo;
import com.calravo.purchase.app.model.PersonalGroupInfo;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.frontpage.brand.ListViewOptions;

import java.util.ArrayList;
import java.util.List;

public class PersonalRecommendAdapter extends ListViewOptions {

    //personal custom
    private String scene = "";
    /**
     * Created once by createGroupAdapter and reused for every later group; null until then.
     */
    private PersonalGroupAdapter groupAdapter;

    public PersonalRecommendAdapter(String scene) {
        super();
        this.scene = scene;
    }

    /**
     * Leaves scene as the empty string, so tags stay empty until setScene is called.
     */
    public PersonalRecommendAdapter(){

    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return BuyResponse.class;
    }

    @Override
    protected void updateUmengStats(BaseBean baseBean) {

    }

    @Override
    public String buildUrl(String baseUrl, int currentPage, int turnPageModel) {
        return null;
    }

    @Override
    protected void applyStyle(final BaseBean baseBean, DataListStyle dataListStyle) {
        // Products, banners and containers are checked in that order, so a bean reporting more
        // than one kind takes the first match. A bean of none of these kinds keeps its existing
        // handler type.
        if (baseBean.isProduct()) {

            baseBean.setViewHandlerType(TwoColumnStyledProductViewHandle.class.getName());
        } else if (baseBean.isBanner()) {
            baseBean.setViewHandlerType(PairedBannerHandler.class.getName());
        } else if (baseBean.isContainer()) {
            baseBean.setViewHandlerType(MultiBannerViewHandle.class.getName());
        }
    }

    public void bindContext(Context context, FrontListPresenter.FrontListView view) {
        this.context = context;
        this.frontPageView = view;
    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent event) {
        // Tagging runs before updateAdapter so the beans already carry their tags when the adapter
        // receives them.
        onBannerGroupAdded(group);
        updateAdapter(group, event, group.getDataListStyle(), group.getBaseBeanList());
    }


    @Override
    protected AdapterWrapper createAdapter(Group data) {
        // One AdapterWrapper, built with 10, is shared across calls. Each non-null group adds a
        // new root adapter to it, so passing the same group twice adds it twice.
        if (listAdapter == null) {
            listAdapter = new AdapterWrapper(10);
        }
        if (data != null) {
            ((AdapterWrapper) listAdapter).add(createRootAdapter(data));
        }
        return (AdapterWrapper) listAdapter;

    }

    /**
     * Shared adapter, created if needed, without adding a group.
     * @return non-null instance
     */
    public AdapterWrapper getDefaultAdapter() {
        return createAdapter(null);
    }

    @Override
    protected void onBannerGroupAdded(Group bannerGroup) {
        super.onBannerGroupAdded(bannerGroup);
        if (bannerGroup != null) {
            ArrayList<BaseBean> list = bannerGroup.getBaseBeanList();
            if (list != null && !CollectionUtils.isEmpty(list)) {
                // Every bean gains one more tag per call, including an empty tag when
                // buildUmengTag finds no match, and calling this twice for a group appends a
                // second copy. Each bean's getUmengList must return a non-null list.
                for (BaseBean bean : list) {
                    List<String> umengList = bean.getUmengList();
                    umengList.add(buildUmengTag(scene, bean));
                }
            }
        }
    }

    /**
     * build UMeng Tag from page to banner
     * @param scene page scene
     * @param bean banner bean instance
     * @return umeng tag of banner
     */
    private String buildUmengTag(String scene, BaseBean bean) {
        // Example: scene "cart" with a banner bean yields "recommendation_banner_cart", and with a
        // container bean "recommendation_bgroup_cart". Unknown scenes, "sell_out", and beans that
        // are neither banners nor containers return the empty string. A null scene throws
        // NullPointerException from the string switch.
        String umengTag = "";
        switch (scene) {
            case "category":
                if (bean.isBanner()) {
                    umengTag = "recommendation_banner_category";

                } else if (bean.isContainer()) {
                    umengTag = "recommendation_bgroup_category";
                }
                break;
            case "personal_center":
                if (bean.isBanner()) {
                    umengTag = "recommendation_banner_information";
                } else if (bean.isContainer()) {
                    umengTag = "recommendation_bgroup_information";
                }
                break;
            case "cart":
                if (bean.isBanner()) {
                    umengTag = "recommendation_banner_cart";
                } else if (bean.isContainer()) {
                    umengTag = "recommendation_bgroup_cart";
                }
                break;
            case "order_detail":
                if (bean.isBanner()) {
                    umengTag = "recommendation_banner_orderdetail";
                } else if (bean.isContainer()) {
                    umengTag = "recommendation_bgroup_orderdetail";
                }
                break;
            case "goods_confirmation":
                if (bean.isBanner()) {
                    umengTag = "recommendation_banner_finish";
                } else if (bean.isContainer()) {
                    umengTag = "recommendation_bgroup_finish";
                }
                break;
            case "logistics":
                if (bean.isBanner()) {
                    umengTag = "recommendation_banner_transport";
                } else if (bean.isContainer()) {
                    umengTag = "recommendation_bgroup_transport";
                }
                break;
            case "evaluation":
                if (bean.isBanner()) {
                    umengTag = "recommendation_banner_ordercomments";
                } else if (bean.isContainer()) {
                    umengTag = "recommendation_bgroup_ordercomments";
                }
                break;
            case "sell_out":
                if (bean.isBanner()) {
                } else if (bean.isContainer()) {
                }
                break;
            case "pay_success":
                if (bean.isBanner()) {
                    umengTag = "recommendation_banner_pay";
                } else if (bean.isContainer()) {
                    umengTag = "recommendation_bgroup_pay";
                }
                break;
            default:
                break;
        }
        return umengTag;
    }

    @NonNull
    @Override
    protected InsertedItemsAdapter createGroupAdapter(GroupMultiTypeAdapter rootAdapter, Group data) {
        // Only the first group's divider, start and end info, and banners are used; later calls
        // return the same adapter regardless of rootAdapter or data.
        if (groupAdapter == null) {
            groupAdapter = new PersonalGroupAdapter(context, rootAdapter, data.getDivider(),
                toPersonalInfo(data.getStartInfo()), data.getStartBanner(), toPersonalInfo(data.getEndInfo()),
                data
                    .getEndBanner());
            groupAdapter.setPageType(scene);
        }
        return groupAdapter;
    }

    private PersonalGroupInfo toPersonalInfo(GroupInfo data) {
        // A null GroupInfo maps to null. Otherwise the image URL, class type, info list and style
        // are carried over as they are, with nulls kept as nulls.
        PersonalGroupInfo personalGroupInfo = null;
        if (data != null) {
            personalGroupInfo = new PersonalGroupInfo();
            personalGroupInfo.setImgUrl(data.getImgUrl() == null ? null : data.getImgUrl());
            personalGroupInfo.setClassType(data.getClassType() == null ? null : data.getClassType());
            String[] infoList=null;
            personalGroupInfo.setInfoList(data.getInfoList() == null ? infoList : data.getInfoList());
            personalGroupInfo.setStyle(data.getStyle());
        }
        return personalGroupInfo;
    }

    /**
     * Null until the first group adapter is created.
     */
    public PersonalGroupAdapter getGroupAdapter() {
        return groupAdapter;
    }
}
