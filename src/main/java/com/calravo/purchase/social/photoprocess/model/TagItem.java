/*
 * Serializable tag placed on a photo: a type, a name and an optional tagOid, a relative position,
 * a side flag and an optional list of feed tags. When that list has entries it overrides the
 * stored type, and its first two entries supply the names that getFirstTag and getSecondTag
 * return.
 */
package com.calravo.purchase.social.photoprocess.model;

import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedTagModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TagItem implements Serializable{
    private static final long serialVersionUID = 2685507991821634905L;
    private long id;
    private String type;
    private String name;
    /**
     * -1 marks a position not yet set; the getters turn any negative value into 0.05.
     */
    private double x = -1;
    private double y = -1;
    private int recordCount;
    private String tagOid;

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    /**
     * isLeft reports true unless setLeft(false) is called.
     */
    private boolean left = true;

    
    @SuppressWarnings("unused")
    private ArrayList<FeedTagModel> taglists;


    public TagItem(){}
    
    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
    public TagItem(ArrayList<FeedTagModel> taglists) {
        this.taglists = taglists;
    }
    public ArrayList<FeedTagModel> getTaglists() {
        return taglists;
    }

    public void setTaglists(ArrayList<FeedTagModel> taglists) {
        this.taglists = taglists;
    }
    public TagItem (String type,String name){
        this.type = type;
        this.name = name;
    }
    public TagItem (String type, String name, String tagOid){
        this.type = type;
        this.name = name;
        this.tagOid = tagOid;
    }
    
    /**
     * @return the tagOid
     */
    public String getTagOid() {
        return tagOid;
    }

    /**
     * @param tagOid the tagOid to set
     */
    public void setTagOid(String tagOid) {
        this.tagOid = tagOid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        // A non-empty taglists wins over the type field, so setType has no visible effect then.
        // For example, with taglists [A], getType returns A's type.
        if (CommonUtils.isListEmpty(taglists)) {
            return type;
        } else {
            return taglists.get(0).getType();
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstTag() {
        if (CommonUtils.isListEmpty(taglists)) {
            return "";
        } else {
            return taglists.get(0).getRealName();
        }
    }

    public String getSecondTag() {
        // An empty list and a single-entry list both give an empty string, so get(1) is reached
        // only when there are two or more entries.
        if (CommonUtils.isListEmpty(taglists) || 1 == taglists.size()) {
            return "";
        } else {
            return taglists.get(1).getRealName();
        }
    }
    
    public void setName(String name){
        this.name = name;
    }

    public double getX() {
        // Example: after setX(0.3) this returns 0.3, while the default -1 returns 0.05.
        return x < 0 ? 0.05 : x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y < 0 ? 0.05 : y; 
    }

    public void setY(double y) {
        this.y = y;
    }

}
