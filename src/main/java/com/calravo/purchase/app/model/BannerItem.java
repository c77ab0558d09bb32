/*
 * Read-only contract for a banner entry: its display texts, template and query strings, image
 * link, the share, stat, click and log URLs, and a list of strings.
 */
package com.calravo.purchase.app.model;

import java.util.ArrayList;

public interface BannerItem {

    public String getClassType();

    public String getTitle();

    public String getTemplate();

    public String getImgUrl();

    public String getQuery();

    public String getSubTitle();

    public String getShareUrl();

    public String getStatUrl();

    public String getClickUrl();

    public ArrayList<String> getUmengList();

    public String getLogUrl();

}
