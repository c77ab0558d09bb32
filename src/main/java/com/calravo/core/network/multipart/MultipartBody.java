/*
 * Keeps an ordered list of multipart parts under a single boundary string and exposes that list as
 * a Collection of Part. Most Collection methods pass straight through to the backing ArrayList.
 * Adding goes through addPart, so null parts are skipped rather than stored.
 */
package com.calravo.core.network.multipart;

import android.text.TextUtils;

import com.calravo.core.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 *     Body for multipart post ,a collection of multipart.
 * </pre>
 */
public class MultipartBody implements Collection<Part> {

    /**
     * Never null or empty, because both constructors go through checkBoundary.
     */
    private String boundary;//分隔符

    private List<Part> parts = new ArrayList<Part>();

    public MultipartBody() {
        // Each body made with this constructor gets its own boundary from
        // StringUtils.randomString.
        this(StringUtils.randomString(30));
    }

    public MultipartBody(String boundary) {
        checkBoundary(boundary);
        this.boundary = boundary;
    }

    @Override
    public boolean add(Part object) {
        return addPart(object);
    }

    private static void checkBoundary(String boundary) {
        // TextUtils.isEmpty is true for null and for zero length, so both are rejected with
        // IllegalArgumentException.
        if (TextUtils.isEmpty(boundary)) {
            throw new IllegalArgumentException("Boundary 不能为空.");
        }
    }

    /**
     * Adds one part to the collection.
     *
     * @param object a part of the collection.
     * @return {@code true} if the part was added, {@code false} if it is null.
     */
    public boolean addPart(Part object) {
        // Returns false for null so that add and addAll report that nothing changed, rather than
        // putting a null part in the list.
        if (object == null) {
            return false;
        }
        return parts.add(object);
    }

    @Override
    public boolean addAll(Collection<? extends Part> collection) {
        boolean changed = false;
        if (collection != null) {
            for (Part part : collection) {
                // The |= keeps changed true once any part has been added. For example, adding [a,
                // null, b] stores two parts and returns true, while [null] or a null collection
                // returns false.
                changed |= addPart(part);
            }
        }
        return changed;
    }

    @Override
    public void clear() {
        parts.clear();
    }

    @Override
    public boolean contains(Object object) {
        return parts.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return parts.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return parts.isEmpty();
    }

    @Override
    public Iterator<Part> iterator() {
        return parts.iterator();
    }

    @Override
    public boolean remove(Object object) {
        // Removal and query methods hand their arguments to the list unchanged; only the add path
        // filters nulls.
        return parts.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return parts.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return parts.retainAll(collection);
    }

    @Override
    public Object[] toArray() {
        return parts.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return parts.toArray(array);
    }

    @Override
    public int size() {
        return parts.size();
    }

}
