/*
 * Named group of tag items; the constructor takes the list before the name.
 */
package com.calravo.purchase.social.photoprocess.model;

import java.util.List;

public class TagGroup {
    private String name;

    @SuppressWarnings("unused")
    private List<TagItem> tags;

    public TagGroup() {}

    public TagGroup(List<TagItem> strings, String string) {
        this.name = string;
        this.tags = strings;
    }

}
