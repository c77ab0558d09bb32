/*
 * Shows one brand logo per banner in a grid, reusing recycled cells through a view holder.
 */
package com.calravo.purchase.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;

import java.util.List;

public class SimilarBrandAdapter extends BaseAdapter {
    
    private List<Banner> banners;
    
    private Context context;
    
    public SimilarBrandAdapter(Context context, List<Banner> banners) {
        
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder vh;
        // Inflate the cell and look up the logo only for a new cell; a recycled cell carries its
        // holder in its tag.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.activity_similar_brand_griditem, null);
            vh.logo = (CustomImageView) convertView.findViewById(R.id.iv_similar_brand_logo);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        
        Banner banner = banners.get(position);
        // Loads the banner image with a brand placeholder and fixed extra display parameters on
        // every bind, recycled cells included, so a reused cell shows the image for its new
        // position.
        ImageLoader.getInstance().display(vh.logo, banner.getImgUrl(),  R.drawable.brand_bg_logo, 96, 4, 0.538461539f);
        
        return convertView;
    }

    /**
     * Holds the logo view so recycled cells skip findViewById.
     */
    class ViewHolder{
        CustomImageView logo;
    }
    
}
