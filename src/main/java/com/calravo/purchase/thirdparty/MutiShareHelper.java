/*
 * Downloads a list of share images into a cache folder and sends them to the WeChat timeline as
 * one multi-image share. downLoadShareImg keeps an ordered copy of the URLs and stores the
 * description in preferences. It drops URLs whose digest-named PNG already exists and downloads
 * the rest. Each bitmap is saved on an AsyncTask, which advances a shared counter; when the
 * counter equals the number of pending images in one-key mode, invokeWeChat runs. invokeWeChat
 * lists the folder, reorders the files to follow the original URL order and starts the share
 * intent. deleteMutiShareFile removes the folder and clears the stored description and image list.
 */
package com.calravo.purchase.thirdparty;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calravo.core.networks.okhttp.callback.BitmapCallback;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.encoding.Digest;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.view.LoadingDialog;
import com.calravo.purchase.social.image.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 多图分享的图片下载、操作
 * 
 * 
 */
public class MutiShareHelper {

    /**
     * Count of images saved successfully. It is static, so every helper instance shares it. Only
     * init resets it, and only saveBitmap increments it.
     */
    private static int currentCount;

    /**
     * Number of saves expected for the current batch. After downLoadShareImg it holds only the
     * count of images that were not already cached.
     */
    private int imageCount;

    /**
     * Shown while one-key downloads run. checkDownloadComplete also needs it to be non-null before
     * it shares automatically.
     */
    private LoadingDialog dialog;

    private boolean isOneKeyShare;

    /**
     * Cache folder, created lazily by createMutiShareDir. saveBitmap dereferences it, so it must
     * be set before any save.
     */
    private File foldFile;

    private String shareDesc;

    private String mutiSharePath;

    /**
     * Set to true only by checkDownloadComplete; nothing in this class resets it.
     */
    private boolean isDownloadComplete;

    private Context mContext;

    public static final int MESSAGE_TOAST = 0X0001;

    /**
     * Full copy of the URLs in their original order, used by getSortFiles. It is kept separate
     * because getNewImageUrlList removes cached entries from the list it receives.
     */
    private List<String> shareUrlList;

    public static final String MUTI_SHARE_IMAGE_FOLDER = "mutishare/";

    private MutiShareData shareData;

    /**
     * A Handler built with the no-argument constructor is bound to the looper of the thread that
     * creates the helper, so queued toast messages are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_TOAST) {
                if (mContext != null) {
                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化MutiShareHelper
     * 
     * @param context
     * @param isOneKeyShare 是否需要一键分享
     */
    public MutiShareHelper(Context context, boolean isOneKeyShare) {
        this.mContext = context;
        this.isOneKeyShare = isOneKeyShare;
    }

    /**
     * 页面初始化时调用
     */
    public void init() {
        // Resets the shared counter; call this before starting a new batch.
        currentCount = 0;
        if (!isOneKeyShare && isOneKeyShare) {
            dialog = new LoadingDialog(getContext());
        }
    }

    /**
     * 直接调用系统的分享Intent，分享到朋友圈(图片)
     * 
     * @param mContext
     * @param desc
     * @param path 图片的路径
     */
    public void shareToFriendsCircle(Context mContext, String desc, String...path) {
        // The parameter mContext hides the field. The availability check goes through getContext,
        // which uses the field, while the intent is started from the parameter.
        String shareDesc = desc;
        // With no paths nothing happens, not even the toast.
        if (path.length > 0) {
            if (!DensityUtils.isWeChatAvailable(getContext())) {
                handler.sendEmptyMessage(MESSAGE_TOAST);
                return;
            }
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // The paths are sent as plain strings in a CharSequence list under EXTRA_STREAM, not
            // as Uris.
            ArrayList<CharSequence> imageList = new ArrayList<CharSequence>();
            for (String s : path) {
                imageList.add(s);
            }
            intent.putCharSequenceArrayListExtra(Intent.EXTRA_STREAM, imageList);
            intent.setType("image/*");
            intent.putExtra("Kdescription", shareDesc);

            mContext.startActivity(intent);
        }

    }

    /**
     * 也是直接使用系统的分享Intent 发送指定目录下文件到朋友圈
     * 
     * @param mContext
     * @param desc
     * @param path 图片所在的目录
     */
    public void shareMultiImg2Wechat(Context mContext, String desc, File path) {
        String shareDesc = desc;
        // A null folder does nothing.
        if (path != null) {
            if (!DensityUtils.isWeChatAvailable(getContext())) {
                handler.sendEmptyMessage(MESSAGE_TOAST);
                return;
            }
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // listFiles returns null when the path is not a directory or cannot be read;
            // getSortFiles turns that into an empty list.
            File[] files = path.listFiles();
            ArrayList<Uri> imageList = getSortFiles(files);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageList);
            intent.putExtra("Kdescription", shareDesc);
            mContext.startActivity(intent);
        }
    }

    /**
     * 对图片进行排序 为了在分享到微信将图片排列时，保持在原列表里的顺序
     */
    private ArrayList<Uri> getSortFiles(File[] files) {
        // Matching is by file name. For each URL in shareUrlList order, the file named digest(url)
        // + ".png" is taken. For example, with URLs [a, b] and files listed as [digest(b).png,
        // digest(a).png], the result is [a's Uri, b's Uri]. Files named for no URL are left out.
        // shareUrlList must already be set by downLoadShareImg.
        ArrayList<Uri> imageList = null;
        if (files != null && files.length > 0) {
            imageList = new ArrayList<Uri>();
            for (String url : shareUrlList) {
                for (File file : files) {
                    if ((getImageName(url) + ".png").equals(file.getName())) {
                        Uri uri = Uri.fromFile(file);
                        imageList.add(uri);
                    }
                }
            }
        } else {
            imageList = new ArrayList<Uri>();
        }
        return imageList;
    }

    /**
     * 下载图片并保存到多图分享目录
     * 
     * @param imageUrl
     */
    public void saveBitmapFromUrl(final String imageUrl) {
        // Blank URLs are ignored here and never reach the counter.
        if (!StringUtils.isBlank(imageUrl)) {

            HttpHelper.getInstance().downloadBitmap(imageUrl, new BitmapCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.e("mutiShareHelper", e.toString());
                    // On a download error, one fallback load is made through ImageUtils with the
                    // same URL. If that also fails, nothing further is tried.
                    reLoadBitmap(imageUrl);
                }

                @Override
                public void onResponse(Object response, int id) {
                    Bitmap bitmap = (Bitmap) response;
                    // A null bitmap saves nothing, so the completion count does not advance for
                    // this URL.
                    if (bitmap != null) {
                        new SaveBitmap(imageUrl).execute(bitmap);
                    }
                }

            });
        }
    }

    private void reLoadBitmap(final String imageUrl) {
        ImageUtils.loadBitmapAsync(getContext(), Uri.parse(imageUrl), new ImageUtils.LoadCallback() {

            @Override
            public void callback(Bitmap bitmap) {
                if (bitmap != null) {
                    new SaveBitmap(imageUrl).execute(bitmap);
                }

            }
        });
    }

    /**
     * 保存BitMap
     * 
     * @param bt
     * @param imageUrl
     */
    private void saveBitmap(Bitmap bt, String imageUrl) {
        if (bt != null) {
            // The same digest-plus-".png" naming is used by getSortFiles and getNewImageUrlList to
            // recognise this file.
            File file = new File(getMutiSharePath(), getImageName(imageUrl) + ".png");
            // The folder is created through foldFile, which relies on createMutiShareDir having
            // run; downLoadShareImg calls it before any download.
            if (!file.exists()) {
                // Create parent dir
                foldFile.mkdirs();
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fOut);
                // PNG is lossless, so the quality value 100 has no effect. The counter advances
                // only when compress reports success; I/O exceptions are logged and the image is
                // not counted.
                boolean isOk = bt.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                if (isOk) {
                    currentCount++;
                    checkDownloadComplete();
                }
            } catch (FileNotFoundException e) {
                Logger.d(e.getMessage());
            } catch (IOException e) {
                Logger.d(e.getMessage());
            } finally {
                // The bitmap is recycled in every case, so the caller must not use it after this
                // call.
                if (bt != null && !bt.isRecycled()) {
                    bt.recycle();
                }
            }
        }
    }

    /**
     * 检查下载是否全部完成
     */
    private void checkDownloadComplete() {
        // For example, with 3 pending images the third successful save makes 3 == 3. This runs
        // from SaveBitmap.doInBackground.
        if (currentCount == imageCount) {
            isDownloadComplete = true;
            // Outside one-key mode, or with no dialog, completion is only recorded and the caller
            // shares later.
            if (isOneKeyShare && dialog != null) {
                invokeWeChat();
            } else {
                return;
            }
        }
    }

    private void invokeWeChat() {

        // The whole folder is shared, so images cached by earlier batches are included when their
        // names match shareUrlList.
        if (isOneKeyShare && dialog != null) {
            dialog.dismiss();
        }
        shareMultiImg2Wechat(getContext(), shareDesc, getFoldFile());
    }

    private File createMutiShareDir() {
        // The folder is resolved once per helper and created if it is missing.
        if (foldFile == null) {
            foldFile = new File(getMutiSharePath());
            if (!foldFile.exists() || !foldFile.isDirectory()) {
                foldFile.mkdirs();
            }
        }
        return foldFile;
    }

    /**
     * 将临时缓存的分享图片的文件夹删除
     */
    public void deleteMutiShareFile() {
        // Any exception is swallowed. If deleting the folder throws, the two preference resets
        // below are skipped.
        try {
            DeviceUtils.deleteDirectory(getMutiSharePath());
            // NOTE 分享图片清除之后，分享描述和图片要保存的路径也需要清空。
            AppPreferences.getInstance().setMultiShareDescription(getContext(), "");
            AppPreferences.getInstance().setMultiShareImages(getContext(), "");
        } catch (Exception e) {
        }
    }

    /**
     * 获取多图分享图片缓存路径
     * 
     * @return mutiSharePath
     */
    public String getMutiSharePath() {
        // The path is computed once and then reused. It always uses the application context's
        // cache path, not mContext.
        if (StringUtils.isBlank(mutiSharePath)) {
            mutiSharePath = DeviceUtils.getCachePath(CalravoApplication.getAppContext()) + MUTI_SHARE_IMAGE_FOLDER;
        }
        return mutiSharePath;
    }

    /**
     * 获取context
     * 
     * @return mContext
     */
    public Context getContext() {
        // Falls back to the application context when the helper was built with a null context.
        if (mContext == null) {
            mContext = CalravoApplication.getAppContext();
        }
        return mContext;
    }

    /**
     * 获取多图分享图片缓存的父目录，方便直接分享该文件夹即可
     * 
     * @return foldFile
     */
    public File getFoldFile() {
        return foldFile == null ? createMutiShareDir() : foldFile;
    }

    /**
     * 从json解析多图分享数据
     * 
     * @param json
     * @return shareData
     */
    public MutiShareData getShareDataFromJson(String json) {
        // The parsed result, which may be null, is also kept in the shareData field.
        shareData = JsonUtils.fromJson(json, MutiShareData.class);
        return shareData;
    }

    /**
     * 下载多图分享的图片
     */
    public void downLoadShareImg(MutiShareData destShareData) {
        // Null data or an empty image list does nothing: no dialog, no download and no share.
        if (destShareData != null && !CollectionUtils.isEmpty(destShareData.getShareImg())) {
            if (isOneKeyShare) {
                if (dialog == null) {
                    dialog = new LoadingDialog(getContext());
                }
                dialog.show();

            }
            // This total is overwritten further down by the count of uncached images.
            imageCount = destShareData.getShareImg().size();
            List<String> shareImgs = destShareData.getShareImg();
            // The copy is taken before getNewImageUrlList shortens shareImgs, which is the same
            // list object as destShareData's image list.
            shareUrlList = new ArrayList<String>();
            shareUrlList.addAll(shareImgs);
            shareDesc = destShareData.getDescription();
            // Must come before any download so that saveBitmap finds foldFile set.
            createMutiShareDir();
            // 保存分享文案
            AppPreferences.getInstance().setMultiShareDescription(getContext(), destShareData.getDescription());
            // 已缓存的图片不需要重新下载
            List<String> newImageKeyList = getNewImageUrlList(shareImgs);
            // checkDownloadComplete compares against this value. For example, 5 URLs with 2
            // already cached gives 3.
            imageCount = newImageKeyList.size();
            // When every image is already cached, sharing starts at once, whether or not one-key
            // mode is on.
            if (newImageKeyList.size() == 0) {
                invokeWeChat();
            } else {
                // Downloads run in parallel. Their finishing order does not matter, because
                // getSortFiles restores the URL order at share time.
                for (String url : newImageKeyList) {
                    saveBitmapFromUrl(url);
                }
            }
        }
    }

    /**
     * 获取需要下载的图片URL列表
     * 
     * @param keyList
     * @return List String
     */
    private List<String> getNewImageUrlList(List<String> keyList) {
        List<String> urlList = null;

        // A null or empty input gives a new empty list.
        if (CollectionUtils.isEmpty(keyList)) {
            urlList = new ArrayList<String>();
            return urlList;
        }
        List<String> extraList = new ArrayList<String>();// 需要从keyList中删除的字段
        File file = getFoldFile();
        String[] imgNames = null;
        try {
            // list returns null for a missing folder. The exception this causes in the loop is
            // caught, and an empty list is returned, which downLoadShareImg treats as everything
            // being cached.
            imgNames = file.list();
            for (String name : imgNames) {
                for (String url : keyList) {
                    if ((getImageName(url) + ".png").equals(name)) {
                        extraList.add(url);
                    }
                }
            }
            // removeAll drops every occurrence of each cached URL. The argument list is changed in
            // place, and that same list is returned.
            keyList.removeAll(extraList);
            return keyList;
        } catch (Exception e) {
            urlList = new ArrayList<String>();
            return urlList;
        }

    }

    /**
     * 保存缓存的分享图片
     * 
     * @param shareImgs
     */
    private void saveShareImages(List<String> shareImgs) {
        // An empty list stores nothing. URLs are joined with no separator, so ["a","b"] is stored
        // as "ab".
        if (!CollectionUtils.isEmpty(shareImgs)) {
            StringBuilder shareImage = new StringBuilder();
            for (String url : shareImgs) {
                shareImage.append(url);
            }
            AppPreferences.getInstance().setMultiShareImages(getContext(), shareImage.toString());
        }
    }

    /**
     * 判断两次分享的数据是否一致，如果一致则不需要重新下载图片 and 不需要在一键分享 shareImgs 和描述都一致时才算是一致
     * 
     * @param shareImgs
     * @param desc
     * @return
     */
    @SuppressWarnings("unused")
    private boolean isSameShareData(List<String> shareImgs, String desc) {
        // A null or empty list, or a blank description, returns false without writing preferences.
        if (CollectionUtils.isEmpty(shareImgs) || StringUtils.isBlank(desc)) {
            return false;
        }
        StringBuilder shareImage = new StringBuilder();
        for (String url : shareImgs) {
            shareImage.append(url);
        }
        String sharedImage = AppPreferences.getInstance().getMultiShareImages(getContext());
        String sharedDesc = AppPreferences.getInstance().getMultiShareDescription(getContext());
        // The data counts as the same only when both the joined URLs and the description match.
        // Otherwise the new values are stored, so a second call with the same data returns true.
        if (shareImage.toString().equals(sharedImage) && desc.equals(sharedDesc)) {
            return true;
        } else {
            AppPreferences.getInstance().setMultiShareImages(getContext(), shareImage.toString());
            AppPreferences.getInstance().setMultiShareDescription(getContext(), desc);
            return false;
        }
    }

    /**
     * 异步保存图片
     */
    class SaveBitmap extends AsyncTask<Bitmap, Void, File> {
        private String imageUrl;

        public SaveBitmap(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected File doInBackground(Bitmap... params) {
            // Only the first bitmap passed to execute is saved. The task returns null, and
            // onPostExecute adds nothing.
            saveBitmap(params[0], imageUrl);
            return null;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 检查下载是否全部完成
     */
    public boolean isDownloadComplete() {
        return isDownloadComplete;
    }

    /**
     * 获取图片名称
     * 
     * @param imageUrl
     * @return
     */
    private String getImageName(String imageUrl) {
        // A blank URL gets the current time in milliseconds as its name, so it never matches a
        // cached file. Any other URL is named by Digest.digest.
        return StringUtils.isBlank(imageUrl) ? System.currentTimeMillis() + "" : Digest.digest(imageUrl);
    }

}
