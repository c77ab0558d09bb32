/*
 * Holds one image path, its time and its owning Folder; compareTo casts its argument to Photo and
 * orders by time alone.
 */
package com.calravo.purchase.social.camera.album;

/**
 * 照片类.
 */
public class Photo implements Comparable {
    private String path;
    private long time;
    private Folder folder;

    @Override
    public int compareTo(Object another) {
        return compareTime((Photo) another);
    }

    public Photo(String path, long time, Folder folder) {
        this.path = path;
        this.time = time;
        this.folder = folder;
    }

    public String getPath() {
        return path;
    }

    // 按时间倒序排列
    public int compareTime(Photo other) {
        // With this.time 500 and other.time 200, diff is -300, so the result is -1 and this photo
        // sorts first; mapping the sign avoids narrowing the long diff to int.
        long diff = other.time - this.time;
        return diff > 0 ? 1 : ((diff < 0) ? -1 : 0);
    }
}
