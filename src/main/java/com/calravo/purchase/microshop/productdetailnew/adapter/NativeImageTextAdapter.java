/*
 * Renders a product's native description as a list of text, image and title rows, one row per
 * ProDetailNativeImageTextContent. getItemViewType maps content types 1, 2 and 3 to view types 0,
 * 1 and 2. getView uses that value both to choose the layout to inflate and to decide how to bind
 * a reused row. The NativeViewHolder stored as the view tag carries the one widget each layout
 * binds. Image rows resize themselves once their bitmap loads, so their height follows the
 * picture's aspect ratio.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.ProductDetailNativeImageText.ProDetailNativeImageTextContent;

import java.util.ArrayList;

public class NativeImageTextAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<ProDetailNativeImageTextContent> contents;

    public NativeImageTextAdapter(Context context, ArrayList<ProDetailNativeImageTextContent> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        ProDetailNativeImageTextContent pDetailNativeImageTextContent = contents.get(position);
        if (pDetailNativeImageTextContent == null) {
            // Null entries and unknown content types both yield -1, which getView answers with an
            // empty, untagged View.
            return -1;
        }

        switch (pDetailNativeImageTextContent.getType()) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;

            default:
                return -1;
        }


    }

    @Override
    public int getViewTypeCount() {
        // Three row layouts exist, matching view types 0 to 2.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NativeViewHolder holder;
        if (convertView == null) {
            holder = new NativeViewHolder();

            if( 0 == getItemViewType(position)){
                convertView = View.inflate(context, R.layout.product_detail_text_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.product_detail_native_text_item);
            }else if( 1 == getItemViewType(position)) {
                convertView = View.inflate(context, R.layout.product_detail_image_item, null);
                holder.imageView = (CustomImageView) convertView.findViewById(R.id.product_detail_native_image_item);
            }else if( 2 == getItemViewType(position)) {
                convertView = View.inflate(context, R.layout.product_detail_text_title_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.product_detail_native_text_title_item);
            }else {
                // This placeholder is returned before any tag is set or any binding runs, so the
                // row draws nothing.
                return new View(context);
            }

            convertView.setTag(holder);
        } else {
            // A recycled view comes from the same view type, so the holder field filled at
            // inflation is the one this type binds.
            holder = (NativeViewHolder) convertView.getTag();
        }

        ProDetailNativeImageTextContent pDetailNativeImageTextContent = (ProDetailNativeImageTextContent) getItem(position);
        if(pDetailNativeImageTextContent !=null){
            if( 0 == getItemViewType(position)) {
                holder.textView.setText(CommonUtils.nullToEmpty(pDetailNativeImageTextContent.getContent()));
            }else if( 1 == getItemViewType(position)) {
                final CustomImageView imageView = holder.imageView;
                // For image rows the content string is the image address, while text and title
                // rows show it as text. The placeholder drawable stays until loading completes.
                ImageLoader.getInstance().loadWithPlaceholder(holder.imageView, pDetailNativeImageTextContent.getContent(), R.drawable.loading_product, new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoaded(Object o) {
                        try {
                            Bitmap bitmap = (Bitmap) o;
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            // The new height is the bitmap's height-to-width ratio times the
                            // screen width minus dip2px(24). For example, an 800-wide, 600-high
                            // bitmap gives 0.75; if the screen is 1080 px and dip2px(24) is 72,
                            // the height becomes 756 px. Any failure, such as a loaded object that
                            // is not a Bitmap, is logged and the view keeps its size.
                            float ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth() * 1.0f;
                            layoutParams.height = (int) (ratio * (CommonUtils.getScreenWidth()-DensityUtils.dip2px(24)));
                            imageView.setLayoutParams(layoutParams);
                        }catch (Exception e){
                            Logger.e("devuser","CloseableStaticBitmap Exception");
                        }
                    }
                });
            }else if( 2 == getItemViewType(position)) {
                holder.titleView.setText(CommonUtils.nullToEmpty(pDetailNativeImageTextContent.getContent()));
            }
        }

        return convertView;
    }


    public static class NativeViewHolder {
        private TextView textView;
        private CustomImageView imageView;
        private TextView titleView;
    }
}
