/*
 * Shows the banners of a BannerGroup as a grid; each cell has an icon, a title and a subtitle. A
 * tap records statistics events, opens the banner's template through TemplateUtils, and stores the
 * position plus one as the category id in AppManager. Every constructor runs initView, which
 * inflates the layout and registers this view as the grid's item click listener. setBannerGroup
 * must be called before any click, because onItemClick reads bannerGroup. The inner adapter reads
 * the outer banners field, so it shows the list stored by the last setBannerGroup call.
 */
package com.calravo.purchase.categorynew.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.MyGridView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class CustomCategoryGridView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Same list as bannerGroup.getBannerList() at the last setBannerGroup call; the grid adapter
     * reads it.
     */
    private ArrayList<Banner> banners;

    private BannerGroup bannerGroup;

    private MyGridView gridView;

    @SuppressLint("NewApi")
    public CustomCategoryGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
        initView();
    }

    public CustomCategoryGridView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    public CustomCategoryGridView(Context context) {
        super(context);
        initView();
    }


    private void initView(){
        setOrientation(VERTICAL);
        View view = View.inflate(getContext(), R.layout.fragment_newcategorygridfragment,this);
        gridView = (MyGridView) view.findViewById(R.id.gridview);
        setListeners();
    }

    private void setListeners(){
        if(null != gridView){
            gridView.setOnItemClickListener(this);
        }
    }

    /**
     * 设置数据
     * @param bannerGroup
     */
    public void setBannerGroup(BannerGroup bannerGroup){
        this.bannerGroup = bannerGroup;
        // bannerGroup must not be null; its list becomes the grid's data.
        this.banners = bannerGroup.getBannerList();
        // Each call installs a new adapter, so the grid is rebuilt from the new list.
        CategoryGridAdapter categoryGridAdapter = new CategoryGridAdapter(getContext());
        gridView.setAdapter(categoryGridAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
        trackClick(position);
        TemplateUtils.startTemplate(bannerGroup.getBannerList(),position);
        // The category id is one-based and stored as a string; tapping the third cell (position 2)
        // stores "3".
        AppManager.getInstance().setCategoryId((position+1)+"");
        BaseBean entity = (BaseBean) bannerGroup.getBannerList().get(position);
        if (entity == null) {
            return;
        }
    }

    private void trackClick(int position){
        // Events are sent only when there are banners and the position falls inside the list.
        // Position 0 sends "category_Aclass_1" as the last event.
        if(!CommonUtils.isListEmpty(banners)){
            if(position > bannerGroup.getBannerList().size() - 1 ){
                return;
            }
            UmengStat.trackSexEvent(CalravoApplication.getAppContext(), "category_Aclass_all");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_keyword_search");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_Aclass_"+(position+1));
        }
    }

    class CategoryGridAdapter extends BaseAdapter{
        private Context context;

        public CategoryGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells before setBannerGroup.
            return banners==null?0:banners.size();
        }

        @Override
        public Object getItem(int position) {
            return banners==null?null:banners.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CategoryItemHolder holder;
            // Recycled views keep their holder in the tag, so the three child views are looked up
            // only once per inflated cell.
            if(null == convertView){
                holder = new CategoryItemHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_category, parent,
                        false);
                holder.icon = (CustomImageView) convertView.findViewById(R.id.categoryIcon);
                holder.title = (CustomTextView) convertView.findViewById(R.id.title);
                holder.subTitle = (CustomTextView) convertView.findViewById(R.id.subTitle);
                convertView.setTag(holder);
            }else{
                holder = (CategoryItemHolder) convertView.getTag();
            }
            Banner banner = banners.get(position);
            holder.title.setText(banner.getTitle());
            holder.subTitle.setText(banner.getSubTitle());
            // loading_product is the placeholder shown until the banner image loads.
            ImageLoader.getInstance().displayImage(holder.icon, banner.getImgUrl(), R.drawable.loading_product);
            return convertView;
        }
        
    }

    /**
     * Caches a cell's icon, title and subtitle views, so that getView does not search for them on
     * each bind.
     */
    class CategoryItemHolder{
        CustomImageView icon;
        CustomTextView title;
        CustomTextView subTitle;
    }
}
