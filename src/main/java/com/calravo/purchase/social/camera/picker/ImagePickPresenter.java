/*
 * Runs the photo picker page: it reads every JPEG and PNG from the device's media store into a
 * CameraRoll, shows one album at a time in a grid, and shows the chosen photo in a square crop
 * view. The grid's first cell opens the camera, and the photo taken is added and selected when
 * handleCameraResult receives the capture result. Another list lets the user switch albums.
 * confirmCrop cuts the visible square out of the crop view, writes it to a cache file off the UI
 * thread, and opens the photo editor. Shared state such as selectedFolder, selectedPosition and
 * photoFile ties these steps together, so loadImages (through refresh) must finish before the
 * album list or grid has data.
 */
package com.calravo.purchase.social.camera.picker;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.io.FileUtils;
import com.calravo.core.utils.io.IoUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.camera.album.AlbumItem;
import com.calravo.purchase.social.camera.album.CameraRoll;
import com.calravo.purchase.social.camera.album.Photo;
import com.calravo.purchase.social.camera.view.CropZoomableImageView;
import com.calravo.purchase.social.photoprocess.ui.PhotoProcessActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 加图片pre
 */
public class ImagePickPresenter extends BaseLoadingPage<ImagePickPresenter.ImagePickView> {


    /**
     * Collects every scanned photo and groups it into folders; it is also itself the default "all
     * photos" album that selectFolder and showFolderList use. refresh and handleCameraResult
     * replace it with a new, empty instance before scanning again.
     */
    private CameraRoll folderManager = new CameraRoll();

    // 当前选中的Folder
    private AlbumItem selectedFolder;

    // 选择文件夹
    private AlbumItem recentFolder;

    // 当前选择的图像位置
    private int selectedPosition = 1;

    /**
     * Only written, in showFolderList's row binding, where each bound row overwrites it with
     * whether that row is the first (camera roll) entry.
     */
    private boolean cameraFolderSelected = true;

    // 加载完成后是否显示文件夹列表
    private boolean showFolderListAfterLoad;

    public ImagePickPresenter(boolean isShowErrorPage) {
        super(isShowErrorPage);
    }

    /**
     * Starts over with an empty CameraRoll so the scan does not add photos on top of ones already
     * collected.
     */
    public void refresh() {
        folderManager = new CameraRoll();
        loadImages();
    }

    /**
     * 扫描SDCard加载图片列表
     */
    private void loadImages() {

        // With no mounted storage it only shows a toast, so the progress view is never shown and
        // the grid keeps whatever it had.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The query and the cursor loop run on a worker thread; only the view updates are posted
        // back to the UI thread.
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = getActivity().getContentResolver();
                //仅仅查询JPEG或PNG格式的图片
                Cursor cursor = cr.query(fileUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // Rows come newest first (DATE_ADDED DESC), so photos are added to the CameraRoll
                // in that order.
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    folderManager.addPhoto(path, date);
                }
                cursor.close();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Always opens the full camera roll first; if a camera capture asked for
                        // it, the folder list is then shown once and the flag is cleared.
                        selectFolder(folderManager);
                        if (showFolderListAfterLoad) {
                            showFolderListAfterLoad = false;
                            showFolderList();
                        }
                    }
                });
            }
        }).start();
    }

    //Item Callback
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Builds a capture intent that writes a full-size image into photoFile.
            // handleCameraResult later checks for that file to tell whether a photo was really
            // taken.
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            File saveDir = DeviceUtils.getStorageDir(File.separator + getActivity().getString(R.string.social_cache_dir));
            // The name is the current time in milliseconds plus ".png", so each capture gets a new
            // path in the social cache directory.
            photoFile = new File(saveDir.getPath() + File.separator + System.currentTimeMillis() + ".png");

            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputUri(getActivity(), photoFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Request code 1 is the value handleCameraResult checks for.
            getActivity().startActivityForResult(intent, 1);

            UmengStat.trackEvent(getActivity(), "social_edit_photo");
        }
    };

    //此处继承List的目的是为了方便自由往上存取值
    private class CameraPrefixList<E> extends ArrayList<E> {

        /**
         * Shifts the photo list one place to the right so the grid can put a camera cell first:
         * index 0 gives null and index i gives source.get(i - 1). For 3 photos, size() is 4 and
         * get(1) is the first photo. Only get and size are overridden.
         */
        private static final long serialVersionUID = 7391007511824862151L;
        private List<E> source;

        public CameraPrefixList(List<E> source) {
            this.source = source;
        }

        @Override
        public E get(int index) {
            return index == 0 ? null : source.get(index - 1);
        }

        @Override
        public int size() {
            return source.size() + 1;
        }
    }

    private ItemLoadingHelper<Photo> adapter;
    private File photoFile;

    /**
     * Marks the given album as the enabled one, previews its first photo and rebuilds the grid
     * adapter from it. Position 0 is the camera cell and position 1 is the photo being previewed.
     */
    private void selectFolder(AlbumItem folder) {
        if (selectedFolder != null) {
            selectedFolder.setEnabled(false);
        }
        selectedFolder = folder;
        folder.setEnabled(true);
        List<Photo> list = folder.getPhotos();
        // An album with at most one photo gets the dark background on the crop view.
        if (list.size() <= 1) {
            getUi().getCropView().setBackgroundColor(getActivity().getResources().getColor(R.color.color_333333));
        }
        getUi().showMessage(folder.getName());
        if (list.size() > 0) {
            loadPreview(list.get(0));//加载第一张图片到预览区
        }
        // The null at position 0 from CameraPrefixList is what both getItemLayoutId and bindView
        // use to pick the camera layout over the photo layout.
        adapter = new ItemLoadingHelper<Photo>(getActivity(), new CameraPrefixList<Photo>(list), new int[]{R.layout.item_image_pick_camera, R.layout.item_image_pick_img},
                4) {
            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 0 : 1;
            }

            @Override
            protected int getItemLayoutId(int position) {
                return getDataItem(position) == null ? R.layout.item_image_pick_camera : R.layout.item_image_pick_img;
            }

            @Override
            public void bindView(ViewHolder holder, int position, ViewGroup parent) {
                if (getDataItem(position) == null) {
                    holder.getRootView().setOnClickListener(cameraClickListener);
                } else {
                    View root = holder.getRootView();
                    CustomImageView imageView = (CustomImageView) holder.findView(R.id.image_pick_image);

                    //判断是否需要显示选择与阴影部分
                    ImageView selectImage = (ImageView) holder.findView(R.id.image_pick_select);
                    View selectShadow = holder.findView(R.id.image_pick_shadow);
                    if (selectImage != null && selectShadow != null) {
                        // Only the cell at selectedPosition shows the check mark and shadow. Other
                        // rows hide them, because recycled views may still show them.
                        if (selectedPosition == position) {
                            selectImage.setVisibility(View.VISIBLE);
                            selectShadow.setVisibility(View.VISIBLE);
                        } else {
                            selectImage.setVisibility(View.GONE);
                            selectShadow.setVisibility(View.GONE);
                        }
                    }

                    ImageLoader.getInstance().displayImage(imageView, getDataItem(position).getPath(), R.drawable.loading_product, null);
                    // The click listener reads the Photo back from this tag, so it must be set
                    // before the listener fires.
                    root.setTag(R.id.img_data_path, getDataItem(position));
                    root.setOnClickListener(new ImageClickListener(position, adapter));
                }
            }
        };
        // Position 1 is the first real photo, the one loadPreview was just given above. It is set
        // before setAdapter so the first bind marks the right cell.
        selectedPosition = 1;      //当选择另一个文件夹的时候重制position
        getUi().getImageGrid().setAdapter(adapter);
    }

    /**
     * Handles two kinds of result: a camera capture (request code 1 with an existing photoFile)
     * and the editor finishing (result code 9001, the code openEditor launches with).
     */
    public void handleCameraResult(int requestCode, int resultCode, Intent data) {
        //通过检测photoFile来判断是否是刚拍摄的
        if (requestCode == 1 && photoFile != null && photoFile.exists()) {
            //选中新拍摄的照片
            loadPreview(folderManager.addPhoto(photoFile.getPath(), photoFile.lastModified()));
            // The new photo is previewed and position 1 is selected, which assumes the CameraRoll
            // puts it first.
            selectedPosition = 1;
            folderManager.refresh();
            adapter.notifyDataSetChanged();

            //判断是否是刚好处在Camera Folder并且有照片，如果有则接下去
            if (selectedFolder == folderManager && folderManager.getPhotos().size() > 1) {
                scanMediaFiles(new String[]{photoFile.getPath()});
            } else {
                //如果没有则加载上次相册
                if (recentFolder == null) {
                    folderManager = new CameraRoll();    //需要重新新建
                    showFolderListAfterLoad = true;
                    loadImages();
                    scanMediaFiles(new String[]{photoFile.getPath()});
                } else {
                    selectFolder(recentFolder);
                }
            }
            // Cleared so that a later result with request code 1 but no new capture is not treated
            // as a new photo.
            photoFile = null;
        } else if (9001 == resultCode) {
            getUi().notifyEditFinished();      //完成回调
        }
    }

    /**
     * 手动扫描图片的方式
     *
     * @param path
     */
    private void scanMediaFiles(String[] path) {
        // Asks the system media scanner to index the file so later media store queries return it.
        // No completion callback is used.
        MediaScannerConnection.scanFile(getActivity(), path, new String[]{"image/jpeg", "image/png"}, null);
    }

    /**
     * 将图片加载到预览视图中
     *
     * @param photo
     */
    public void loadPreview(Photo photo) {
        ImageLoader.getInstance().displayImage(getUi().getCropView(), photo.getPath(), R.drawable.loading_product, null);
    }

    /**
     * 裁剪图片并执行下一步
     */
    public void confirmCrop() {
        // The bitmap is cut on the UI thread. Only the PNG encoding and the file write run in the
        // background task.
        Bitmap cropImage = getUi().getCropView().getCropImage();
        new SaveCropTask().execute(new Bitmap[]{cropImage});
    }


    // Callback Implements
    private View.OnClickListener folderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getUi().getFolderList().setVisibility(View.GONE);
            // The AlbumItem comes from the tag that showFolderList's row binding sets. Choosing
            // the album already shown only hides the list.
            AlbumItem item = (AlbumItem) v.getTag(R.id.img_file_path);
            if (item != selectedFolder) {
                selectFolder(item);
            }
        }
    };

    /**
     * Lists the folders with the camera roll added in front, so row 0 is always the "all photos"
     * entry.
     */
    public void showFolderList() {
        List<AlbumItem> list = folderManager.getFolders();
        list.add(0, folderManager);        //加上默认的Folder
        ItemLoadingHelper<AlbumItem> folderAdapter =
                new ItemLoadingHelper<AlbumItem>(getActivity(), list, new int[]{R.layout.item_image_pick_folder}) {
                    @Override
                    public void bindView(ViewHolder holder, int position, ViewGroup parent) {
                        //图片文件夹为空,不做处理,防止在这儿出空指针异常
                        if (getDataItem(position).getPhotos().size() != 0) {
                            ImageLoader.getInstance().displayImage((CustomImageView) holder.findView(R.id.folder_recent_img),
                                    getDataItem(position).getCoverPath(), R.drawable.loading_product, null);
                            holder.setText(R.id.folder_name, getDataItem(position).getName());
                            holder.setText(R.id.folder_count, String.format("(%d)", getDataItem(position).getPhotos().size()));
                            if (getDataItem(position).isEnabled()) {
                                holder.show(R.id.folder_selected);
                            } else {
                                holder.hide(R.id.folder_selected);
                            }
                            holder.getRootView().setTag(R.id.img_file_path, getDataItem(position));
                            holder.getRootView().setOnClickListener(folderClickListener);

                            // Always the camera roll entry at row 0. handleCameraResult falls back
                            // to it instead of rescanning.
                            recentFolder = getDataItem(0);

                            if (position == 0) {
                                cameraFolderSelected = true;
                            } else {
                                cameraFolderSelected = false;
                            }
                        }
                    }
                };
        getUi().getFolderList().setAdapter(folderAdapter);
    }

    /**
     * Counts the folders plus the camera roll, so the result is at least 1.
     */
    public int getFolderCount() {
        List<AlbumItem> list = folderManager.getFolders();
        list.add(0, folderManager);        //加上默认的Folder
        return list.size();
    }

    /**
     * rotationState and rotating are only reset here. When rotating is set, ImageClickListener
     * snaps the crop view back upright before showing another photo.
     */
    private int rotationState = 0;
    private boolean rotating;

    /**
     * Handles a tap on a photo cell. position is the grid position captured at bind time, counting
     * the camera cell at 0.
     */
    class ImageClickListener implements View.OnClickListener {

        int position;
        ItemLoadingHelper<Photo> adapter;

        public ImageClickListener(int position, ItemLoadingHelper<Photo> adapter) {
            this.position = position;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (selectedPosition != position) {
                //当旋转未完成时，直接禁用旋转
                if (rotating) {
                    // A zero-duration animation ending at 360 degrees finishes any rotation at
                    // once, so the new preview is not drawn turned.
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(getUi().getCropView(), "rotation", new float[]{180f, 360f});
                    rotation.setDuration(0);
                    rotation.start();
                    rotating = false;
                    rotationState = 0;
                }
                loadPreview((Photo) v.getTag(R.id.img_data_path));
                selectedPosition = position;
                // Example: a tap on cell 75 jumps the grid to the top with setSelection, posted to
                // run after this tap is handled; a tap on cell 20 scrolls there smoothly.
                if (position >= 60) {//位置较远时直接跳到顶部，否则平滑滚动
                    getUi().getImageGrid().post(new Runnable() {
                        @Override
                        public void run() {
                            getUi().getImageGrid().setSelection(0);
                        }
                    });
                } else {
                    getUi().getImageGrid().smoothScrollToPosition(0);
                }

                // Rebinds the cells so the check mark moves from the old cell to the new one.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Writes the cropped bitmap to a file in the background, then opens the editor on the UI
     * thread with that file, or with null if writing failed.
     */
    class SaveCropTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return compressToFile((Bitmap[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            openEditor((File) result);
        }

        /**
         * 将Bitmap压缩为文件
         *
         * @param params
         */
        protected File compressToFile(Bitmap... params) {
            // The file goes in the app's cache directory and is named by the current time in
            // milliseconds.
            File file = new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".png");
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
                params[0].compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
                Logger.log(e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.log(e.getMessage());
                return null;
            } finally {
                // Runs on every path, including after the close above, so the stream is released
                // when compress or flush throws.
                IoUtils.close(bos);
            }
            return file;
        }

        /**
         * 显示编辑窗口
         *
         * @param result
         */
        protected void openEditor(File result) {
            // The loading view is hidden even when no file was written or the activity is
            // finishing, so the page does not stay in the loading state.
            super.onPostExecute(result);
            if (result != null && getActivity() != null && !getActivity().isFinishing()) {
                if (getUi() != null && getUi().getFeedTags() != null) {
                    PhotoProcessActivity.launch(getActivity(), Uri.fromFile(result), getUi().getFeedTags(), 9001);
                } else {
                    // Without tags from the view, the editor is opened with an empty list instead
                    // of null.
                    ArrayList<FeedTagModel> tags = new ArrayList<FeedTagModel>();
                    PhotoProcessActivity.launch(getActivity(), Uri.fromFile(result), tags, 9001);
                }
                CommonUtils.applyActivityTransition(getActivity(), false);// 加在界面跳转中
            }
            hideLoadingView();
        }
    }

    /**
     * Implemented by the page hosting this presenter. It supplies the crop view, photo grid,
     * folder list and feed tags, and receives the album title and the editor-finished callback.
     */
    public interface ImagePickView extends RefreshablePage {
        void showMessage(String message);

        CropZoomableImageView getCropView();

        ListView getImageGrid();

        ListView getFolderList();

        void notifyEditFinished();

        ArrayList<FeedTagModel> getFeedTags();
    }

}
