package com.calravo.imlib.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.ui.activity.ShowBigImageActivity;

/**
 * An image message the user sent; a tap opens it large.
 */
public class ImageReceiveView extends BaseMessageView {

    public ImageReceiveView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_message_image;
    }

    @Override
    protected void onBind(MessageContent message) {
        ImageView imageView = (ImageView) itemView.findViewById(R.id.message_image);
        final ImageMessage image = message instanceof ImageMessage ? (ImageMessage) message : null;
        final Uri uri = image == null ? null : (image.getRemoteUri() != null ? image.getRemoteUri() : image.getLocalUri());
        if (uri != null) {
            ImageLoader.getInstance().display(imageView, uri.toString());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uri != null) {
                    Intent intent = new Intent(context, ShowBigImageActivity.class);
                    intent.putExtra("image_url", uri.toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }
}
