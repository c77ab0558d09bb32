/*
 * Serializable album model holding a title, a URI and its list of photos. Equality and hashing
 * both go through albumUri, so two albums with the same URI compare equal whatever their titles or
 * photos.
 */
package com.calravo.purchase.social.photoprocess.model;

import com.calravo.core.utils.string.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保存相册集的数据模型
 * 
 */
public class Album implements Serializable{
    private static final long serialVersionUID = 5702699517846159671L;
    private String albumUri;
    private String               title;
    private ArrayList<PhotoItem> photos;

    /**
     * The list is stored by reference, so later changes by the caller show through getPhotos.
     */
    public Album(String title, String uri, ArrayList<PhotoItem> photos) {
        this.title = title;
        this.albumUri = uri;
        this.photos = photos;
    }

    public String getAlbumUri() {
        return albumUri;
    }

    public void setAlbumUri(String albumUri) {
        this.albumUri = albumUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoItem> photos) {
        this.photos = photos;
    }

    @Override
    public int hashCode() {
        // A null URI falls back to identity hashing; otherwise albums that are equal by URI share
        // a hash code.
        return albumUri == null ? super.hashCode() : albumUri.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Album)) {
            return false;
        }
        String uri = ((Album) obj).getAlbumUri();
        return StringUtils.isEqual(albumUri, uri);
    }

}
