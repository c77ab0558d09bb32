/*
 * A ResultCallback for drafts that adds no methods of its own.
 */
package com.calravo.imlib.core.callback;

public interface DraftCallback<T> extends ResultCallback<T> {
}
