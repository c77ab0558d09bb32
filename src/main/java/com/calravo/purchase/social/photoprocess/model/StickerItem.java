/*
 * Sticker placed on a photo, usually built from a Sticker through fromSticker.
 */
package com.calravo.purchase.social.photoprocess.model;

import android.graphics.Bitmap;

public class StickerItem {
    private int position;
    private float rate;
    private String name;
    private Bitmap bitmap;

    public StickerItem() {
        
    }

    public StickerItem(int position, String name, Bitmap bitmap, float rate) {
        this.position = position;
        this.name = name;
        this.bitmap = bitmap;
        this.rate = rate;
    }

    public int getPosition() {
        return position;
    }

    public float getRate() {
        // Zero or negative rates, including the unset default, read as 0.5.
        return rate <= 0 ? (float) 0.5 : rate;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    
    public static StickerItem fromSticker(Sticker content){
        // Uses position -1 and the poster URL as the name. The Sticker's bitmap reference is
        // passed on, not copied.
        return new StickerItem(-1, content.getPosterUrl(), content.getBitmap(), content.getRate());
    }

    
}
