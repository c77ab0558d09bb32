/*
 * Marker type for one section of a MultipartBody; it declares no methods.
 */
package com.calravo.core.network.multipart;

public interface Part {
}
