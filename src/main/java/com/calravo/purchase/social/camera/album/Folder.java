/*
 * Keeps one directory's photos in insertion order and takes its name from that directory. A new
 * folder starts disabled, unlike the enabled default in BaseAlbumItem.
 */
package com.calravo.purchase.social.camera.album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹类.
 */
public class Folder extends BaseAlbumItem {
    private File dir;
    private String path;
    private List<Photo> photos;

    public Folder(File dir) {
        this.dir = dir;
        this.path = dir.getAbsolutePath();
        this.photos = new ArrayList<Photo>();
        this.setEnabled(false);
    }

    @Override
    public boolean equals(Object obj) {
        // Two folders are equal when their absolute paths match; any other object falls back to
        // the inherited identity comparison.
        if (obj instanceof Folder) {
            if (path == null) {
                return ((Folder) obj).path == null;
            } else {
                return path.equals(((Folder) obj).path);
            }
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Checks neither the path nor duplicates, so adding the same path twice gives two Photo
     * entries.
     */
    public Photo addPhoto(String path, long addTime) {

        Photo photo = new Photo(path, addTime, this);
        photos.add(photo);

        return photo;
    }

    @Override
    public String getName() {
        return dir.getName();
    }

    @Override
    public List<Photo> getPhotos() {
        return photos;
    }
}
