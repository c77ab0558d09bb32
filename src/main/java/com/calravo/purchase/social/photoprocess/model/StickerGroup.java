/*
 * Serializable sticker group holding a title, an image URL and its stickers. The list is reached
 * through getStickerModel and setStickerModel and stays null until set, including after the
 * two-argument constructor.
 */
package com.calravo.purchase.social.photoprocess.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerGroup implements Serializable{
    private static final long serialVersionUID = 7193041312244968204L;
    String title;
    String imgUrl;
    ArrayList<Sticker> stickers;
    /**
     * Leaves every field null for the setters to fill.
     */
    public StickerGroup(){}
    public StickerGroup(String title,String imgUrl) {
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public ArrayList<Sticker> getStickerModel() {
        return stickers;
    }

    public void setStickerModel(ArrayList<Sticker> sticker) {
        this.stickers = sticker;
    }
    
    
}
