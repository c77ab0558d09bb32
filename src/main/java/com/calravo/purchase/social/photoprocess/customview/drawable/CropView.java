package com.calravo.purchase.social.photoprocess.customview.drawable;

/**
 * Contract for a crop overlay: an active flag, a listener hook and a rectangle update.
 */
public interface CropView {
    public boolean isActive();

    public void setListener(CropListener listener);

    public void updateRect(float x, float y, float width, float height);

    public static interface CropListener {

    }
}
