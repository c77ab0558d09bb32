/*
 * Serializable sticker description with poster, preview and title strings, a rate, and a transient
 * bitmap that is dropped on serialization.
 */
package com.calravo.purchase.social.photoprocess.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Sticker implements Serializable{
    private static final long serialVersionUID = -1391888637928616643L;
    private String posterUrl;
    private String previewsUrl;
    private String title;
    private float rate;
    private transient Bitmap bitmap;

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setPreviewsUrl(String previewsUrl) {
        this.previewsUrl = previewsUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // Only the first bitmap is taken, as a mutable ARGB_8888 copy. Later calls are ignored
        // until clear recycles the copy and nulls the field.
        if(this.bitmap== null){
            this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }
    public void clear(){
        // A recycled bitmap can no longer be used, so the field is nulled, which lets setBitmap
        // accept a new one.
        if(bitmap!=null){
            bitmap.recycle();
            bitmap = null;
        }
    }
    


}
