package com.calravo.core.network.data.converter;

/**
 * Turns the bytes of a response into the object the caller asked for.
 */
public interface Converter {

    <T> T convert(byte[] data, String charset, Class<T> targetClass) throws Exception;
}
