/*
 * Album contract implemented by CameraRoll and Folder through BaseAlbumItem: a name, photos, a
 * cover path and an enabled flag.
 */
package com.calravo.purchase.social.camera.album;

import java.util.List;

/**
 * 相册条目
 */
public interface AlbumItem {
    void setEnabled(boolean enabled);

    boolean isEnabled();

    String getCoverPath();

    List<Photo> getPhotos();

    String getName();

}
