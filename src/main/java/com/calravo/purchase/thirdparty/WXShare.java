/*
 * Shares links, images and mini-program cards to WeChat through its open SDK. Each entry point
 * records a scene code and the ShareData in fields, then checks the network and that the WeChat
 * package is installed. It then either sends right away or first downloads the image on an
 * AsyncTask, after which doShareToWeixin picks the URL, image or mini-program sender by ShareData
 * type. Each sender builds a WXMediaMessage with a thumbnail scaled and JPEG-compressed toward 32
 * KB and sends a SendMessageToWX.Req. shareToWXByWechat is a separate path with its own 0/1 scene
 * numbering and the bundled icon as thumbnail.
 */
package com.calravo.purchase.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.calravo.core.utils.apk.ApkUtils;
import com.calravo.core.utils.io.BitmapUtils;
import com.calravo.core.utils.io.FileUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShare {

    /**
     * Side length in pixels for URL and image thumbnails; the mini-program sender scales to 450
     * instead.
     */
    private final int THUMB_SIZE = 150;
    public static final String WX_APP_PACKAGE_NAME = "com.tencent.mm";

    private Context mContext;
    // 1: 朋友圈, 2: 会话
    private int shareSceneType = -1;
    /**
     * Set by every share entry point and read again when the image download finishes, so a second
     * share started before then changes which data the downloaded image is attached to.
     */
    private ShareData shareData ;
    public WXShare(Context context) {
        mContext = context;
    }

    /**
     * Always uses the session scene and acts only on type 2; other types pass the checks and send
     * nothing. With no image URL the card is sent at once, and doShareMiniP uses the bundled icon
     * when no local image path is set.
     */
    public void shareMiniProgram(final ShareData shareData) {
        if (shareData == null) {
            return;
        }
        shareSceneType = 2;
        this.shareData = shareData;
        // 判断有无网络连接
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // 分享
            // 判断是否安装微信
            if (isWxAppInstalled()) {
                switch (shareData.getType()) {
                    case 2:
                        //判断小程序的图片的URL
                        if (StringUtils.isEmpty(shareData.getImgUrl())) {
                            doShareToWeixin(shareData);
                        } else {
                            getImageFromNetwork(shareData.getImgUrl());
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Toast.makeText(mContext, R.string.wx_not_install, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.toast_no_network, Toast.LENGTH_LONG).show();
        }
    }

    public void shareToWechatMoment(final ShareData shareData) {
        if (shareData == null) {
            return;
        }
        shareSceneType = 1;
        this.shareData = shareData;
        isInstallAndJump();
    }

    public void shareToWechat(final ShareData shareData) {
        if (shareData == null) {
            return;
        }
        shareSceneType = 2;
        this.shareData = shareData;
        isInstallAndJump();
    }

    /**
     * Shared by the timeline and session entry points after they set the scene and shareData. Type
     * 0 downloads only when an image URL is given; type 1 always downloads, because the local file
     * is the content being shared. Other types do nothing.
     */
    public void isInstallAndJump(){
        // 判断有无网络连接
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // 分享
            // 判断是否安装微信
            if (isWxAppInstalled()) {
                if (shareData.getType() == 0) {
                    if (StringUtils.isEmpty(shareData.getImgUrl())) {
                        doShareToWeixin(shareData);
                    } else {
                        getImageFromNetwork(shareData.getImgUrl());
                    }
                } else if (shareData.getType() == 1) {
                    getImageFromNetwork(shareData.getImgUrl());
                }
            } else {
                Toast.makeText(mContext, R.string.wx_not_install, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.toast_no_network, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享到微信会话或朋友圈
     */
    public void shareToWXByWechat(ShareData shareData, int sharetype) {
        // Sends a webpage message at once, with no network check, no install check and no
        // download. A sharetype of 0 maps to the timeline scene and 1 maps to the session scene,
        // unlike shareSceneType's 1 and 2; any other value sends nothing.
        if (shareData == null || mContext == null) {
            return;
        }
        if (sharetype == 0 || sharetype == 1) {

            // 初始化一个WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareData.getUrl();

            // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareData.getTitle();
            msg.description = shareData.getDes();
            // The thumbnail is always the bundled icon, encoded as full-size PNG without the 32 KB
            // compression the other senders apply; if decoding fails, nothing is sent.
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
            if (thumb == null) {
                return;
            }
            //把Bitmap转换成byte字节流传输
            msg.thumbData = bitmap2Bytes(thumb);
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is the bare millisecond time, without the type prefix that
            // buildTransaction adds.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = sharetype == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // 向微信客户端发送分享请求
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, ThirdPartyUtils.getWXAppId());
            api.sendReq(req);
        }
    }

    /**
     * 格式转换
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        // Returns null for a null bitmap. PNG is lossless, so the quality argument of 100 has no
        // effect on the output.
        if (bm == null) {
            return null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
    }

    private boolean isWxAppInstalled() {

        return ApkUtils.isAppInstalled(mContext, WX_APP_PACKAGE_NAME);
    }

    /**
     * Maps 1 to the timeline scene and 2 to the session scene. Anything else, including
     * shareSceneType's initial -1, yields -1.
     */
    private int getWxSceneSession(int shareSourceType) {
        int wxScene = -1;
        switch (shareSourceType) {
            case 1:// Wx_Timeline
                wxScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                wxScene = SendMessageToWX.Req.WXSceneSession;
                break;
            default:
                break;

        }
        return wxScene;
    }

    /**
     * Encodes at JPEG quality 100 and then recycles the input, so callers must not use that bitmap
     * afterwards.
     */
    private byte[] bmpToByteArry(Bitmap bmpObj) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmpObj.compress(Bitmap.CompressFormat.JPEG, 100, output);
        bmpObj.recycle();

        byte[] result = output.toByteArray();
        try {
            output.close();
            output = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the type, e.g. "webpage" followed by the digits
        // of currentTimeMillis; a null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * 异步获取网络图片
     *
     * @param url
     */
    private void getImageFromNetwork(String url) {
        // Returns at once; the share continues in onPostExecute after the download.
        new GetNetworkPicture().execute(url);
    }

    private class GetNetworkPicture extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String imagePath = null;
            // Every download goes to the same file, wxshare.jpg at the root of external storage,
            // so each one overwrites the previous one.
            File imageFile = new File(Environment.getExternalStorageDirectory(), "wxshare.jpg");
            imagePath = imageFile.getAbsolutePath();

            try {
                // A malformed URL or any read/write failure sets the path to null, which
                // onPostExecute reports as a failed share.
                FileUtils.saveStream(new URL(url).openStream(), imagePath);
            } catch (MalformedURLException e) {
                imagePath = null;
                e.printStackTrace();
            } catch (IOException e) {
                imagePath = null;
                e.printStackTrace();
            }

            return imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This path requires mContext to be an Activity, because it is cast here and in
            // onPostExecute for the toasts.
            ToastUtils.show((Activity) mContext, "正在获取分享图片");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                ToastUtils.show((Activity) mContext, "图片无法获取，分享失败");
            } else {
                ToastUtils.show((Activity) mContext, "正在调起微信分享");
                // The downloaded path is stored on the shareData field rather than passed in.
                // doShareToWeixin then repeats the network and install checks before it dispatches
                // by type.
                shareData.setLocalImgUrl(result);
                doShareToWeixin(shareData);
            }

        }
    }

    public void doShareToWeixin(ShareData shareData) {
        if (shareData == null) {
            return;
        }
        // 判断有无网络连接
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // Returns silently when offline or when WeChat is missing, whereas the entry points
            // show a toast in those cases.
            return;
        }
        // 分享
        if (isWxAppInstalled()) {
            // Types 0, 1 and 2 go to the URL, local-image and mini-program senders; any other type
            // sends nothing.
            if (shareData.getType() == 0){
                doShareUrl(shareData);
            } else if (shareData.getType() == 1) {
                doShareLoaclImg(shareData);
            } else if (shareData.getType() == 2) {
                doShareMiniP(shareData);
            }
        }
    }

    public void doShareUrl(ShareData shareData){
        //如果图片加载路径为空,则显示默认的图片
        // 初始化一个WXWebpageObject对象
        WXWebpageObject localWebobject = new WXWebpageObject();
        localWebobject.webpageUrl = shareData.getUrl();
        // 通过WXWebpageObject构造WXMediaMessage对象
        WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWebobject);

        localWXMediaMessage.title = shareData.getTitle();
        localWXMediaMessage.description = shareData.getDes();
        Bitmap targetBitmap = null;
        // An empty local path means no image was downloaded, so the bundled icon is used. A file
        // that fails to decode leaves targetBitmap null, and then nothing is sent.
        if (!StringUtils.isEmpty(shareData.getLocalImgUrl())) {
            targetBitmap = BitmapFactory.decodeFile(shareData.getLocalImgUrl());
        } else {
            targetBitmap = BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.icon));
        }
        if (targetBitmap != null) {
            Bitmap locaThumb = Bitmap.createScaledBitmap(targetBitmap, THUMB_SIZE, THUMB_SIZE, true);
            Bitmap compressedThumb = compressImage(locaThumb);
            localWXMediaMessage.thumbData = bmpToByteArry(compressedThumb);
            SendMessageToWX.Req localReq = new SendMessageToWX.Req();
            localReq.transaction = buildTransaction("webpage");
            localReq.message = localWXMediaMessage;
            // The scene comes from shareSceneType, so an entry point must have set it first; if
            // none has, the request carries -1.
            localReq.scene = getWxSceneSession(shareSceneType);
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, ThirdPartyUtils.getWXAppId(), true);
            api.sendReq(localReq);
            // Only a bitmap decoded from the downloaded file is recycled here, and the icon bitmap
            // is left alone; the compressed thumbnail was already recycled inside bmpToByteArry.
            if (!StringUtils.isEmpty(shareData.getLocalImgUrl()) && targetBitmap != null) {
                targetBitmap.recycle();
            }
        }
    }

    public void doShareLoaclImg(ShareData shareData){
        String url = shareData.getLocalImgUrl();
        WXImageObject localWxImageObject = new WXImageObject();
        // The full image is referenced by its local file path, and the same file, scaled down,
        // also becomes the thumbnail.
        localWxImageObject.imagePath = url;
        //图片分享
        WXMediaMessage localWXMediaMessage = new WXMediaMessage();
        Bitmap targetBitmap = null;
        if (!StringUtils.isEmpty(shareData.getLocalImgUrl())) {
            targetBitmap = BitmapFactory.decodeFile(shareData.getLocalImgUrl());
        } else {
            targetBitmap = BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.icon));
        }
        if (targetBitmap != null) {
            Bitmap locaThumb = Bitmap.createScaledBitmap(targetBitmap, THUMB_SIZE, THUMB_SIZE, true);
            Bitmap compressedThumb = compressImage(locaThumb);
            localWXMediaMessage.mediaObject = localWxImageObject;
            localWXMediaMessage.thumbData = bmpToByteArry(compressedThumb);
            SendMessageToWX.Req localReq = new SendMessageToWX.Req();
            localReq.transaction = buildTransaction("img");
            localReq.message = localWXMediaMessage;
            localReq.scene = getWxSceneSession(shareSceneType);
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, ThirdPartyUtils.getWXAppId(), true);
            api.sendReq(localReq);
            if (!StringUtils.isEmpty(shareData.getLocalImgUrl()) && targetBitmap != null) {
                targetBitmap.recycle();
            }
        }
    }

    public void doShareMiniP(ShareData shareData){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareData.getUrl();
        miniProgramObj.userName = shareData.getMinpId();     // 小程序原始id
        miniProgramObj.path = shareData.getMinpPath();            //小程序页面路径；
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareData.getTitle();                    // 小程序消息title
        msg.description = shareData.getDes();               // 小程序消息desc

        Bitmap targetBitmap = null;
        if (!StringUtils.isEmpty(shareData.getLocalImgUrl())) {
            targetBitmap = BitmapFactory.decodeFile(shareData.getLocalImgUrl());
        } else {
            targetBitmap = BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.icon));
        }
        // Unlike the URL and image senders, this one sends the request even when no bitmap could
        // be made, just without thumbData.
        if (targetBitmap != null) {
            // Mini-program thumbnails are scaled to 450 by 450, three times THUMB_SIZE, before the
            // same 32 KB compression.
            Bitmap locaThumb = Bitmap.createScaledBitmap(targetBitmap, 450, 450, true);
            Bitmap compressedThumb = compressImage(locaThumb);
            msg.thumbData = bmpToByteArry(compressedThumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getWxSceneSession(shareSceneType);
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, ThirdPartyUtils.getWXAppId(), true);
        api.sendReq(req);
        if (!StringUtils.isEmpty(shareData.getLocalImgUrl()) && targetBitmap != null) {
            targetBitmap.recycle();
        }
    }



    /**
     * Re-encodes as JPEG, lowering quality while the output exceeds 32 KB, and decodes the result
     * into a new bitmap; the input is not recycled. For example, if quality 100 gives 50 KB, the
     * loop tries 90; if that gives 35 KB it tries 80, and it stops at the first result of 32768
     * bytes or less.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 90;
        while (baos.toByteArray().length > 32 * 1024) { // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按quality压缩，把压缩后的数据存放到baos中
            quality -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }


}
