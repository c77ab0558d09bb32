/*
 * Builds the default response converter as a CompositeConverter and adds a Fastjson-backed
 * converter only when the Fastjson JSON class can be found at runtime.
 */
package com.calravo.core.network.config;

import com.calravo.core.network.data.converter.CompositeConverter;
import com.calravo.core.network.data.converter.Converter;
import com.calravo.core.network.data.converter.FastJsonConverter;
import com.calravo.core.utils.lang.ClassUtils;

/**
 * <pre>
 *     Helper to create the default converter for{@link Converter}
 * </pre>
 */
public class ConverterFactory {

    /**
     * Create a converter.
     */
    public static Converter createConverter() {
        CompositeConverter.Builder builder = new CompositeConverter.Builder();
        configure(builder);
        return builder.build();
    }

    public static void configure(CompositeConverter.Builder builder) {
        // Because the check is done by class name, Fastjson stays optional; when it is absent, the
        // composite is built with nothing added.
        if (ClassUtils.isPresent("com.alibaba.fastjson.JSON")) {
            builder.add(new FastJsonConverter());
        }
    }
}
