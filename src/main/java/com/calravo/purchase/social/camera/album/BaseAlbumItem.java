/*
 * Stores the enabled flag, true by default, and takes the cover from the first entry of getPhotos,
 * leaving the photos and the name to subclasses.
 */
package com.calravo.purchase.social.camera.album;

public abstract class BaseAlbumItem implements AlbumItem {
    private boolean enabled = true;


    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getCoverPath() {
        return getPhotos().get(0).getPath();

    }

}
