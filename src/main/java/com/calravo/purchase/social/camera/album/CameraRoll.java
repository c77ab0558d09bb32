/*
 * Merges photos from per-directory Folder objects, keyed by absolute path, into one album.
 * addPhoto marks the roll dirty, getPhotos rebuilds and sorts the merged list, and refresh simply
 * calls getPhotos.
 */
package com.calravo.purchase.social.camera.album;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相机胶卷类.
 */
public class CameraRoll extends BaseAlbumItem {
    private Map<String, Folder> folders;
    private List<Photo> photos;
    private boolean dirty;

    public CameraRoll() {
        folders = new HashMap<String, Folder>();
        photos = new ArrayList<Photo>();
        dirty = false;
    }

    public Photo addPhoto(String path, long addTime) {
        Photo photo = null;
        File file = new File(path);
        // Paths that are not existing regular files, or that have no parent directory, return null
        // and leave the roll clean.
        if (file.isFile() && file.exists()) {
            File dir = file.getParentFile();
            if (dir != null) {
                dirty = true;
                Folder folder = getFolder(dir);
                photo = folder.addPhoto(path, addTime);
            }
        }

        return photo;
    }

    private Folder getFolder(File dir) {
        Folder folder = folders.get(dir.getAbsolutePath());
        if (folder == null) {
            folder = new Folder(dir);
            folders.put(dir.getAbsolutePath(), folder);
        }

        return folder;
    }

    public void refresh() {
        getPhotos();
    }

    public List<AlbumItem> getFolders() {
        // Builds a new list on each call, in HashMap order, so the order is not fixed; the Folder
        // objects inside are shared.
        return new ArrayList<AlbumItem>(folders.values());
    }

    @Override
    public List<Photo> getPhotos() {
        // 有新照片加入时，重新汇总各文件夹的照片
        if (dirty) {
            photos.clear();
            for (Folder folder : folders.values()) {
                photos.addAll(folder.getPhotos());
            }
            dirty = false;
        }

        // Sorts on every call, even when nothing changed; a photo with time 300 comes before one
        // with time 100.
        Collections.sort(photos);

        return photos;
    }

    @Override
    public String getName() {
        return "相机胶卷";
    }
}
