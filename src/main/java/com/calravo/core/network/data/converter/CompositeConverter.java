/*
 * Builder gathers converters, skipping nulls, and build hands a copy of the list to the converter,
 * so later add calls do not change it. convert answers Void and String itself and passes any other
 * type only to the first converter added; the rest are never asked.
 */
package com.calravo.core.network.data.converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers String and Void targets itself and hands any other target to the first converter
 * added; with none added, such a target cannot be converted.
 */
public class CompositeConverter implements Converter {

    private final List<Converter> converters;

    private CompositeConverter(List<Converter> converters) {
        this.converters = converters;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T convert(byte[] data, String charset, Class<T> targetClass) throws Exception {
        if (targetClass == Void.class) {
            return null;
        }
        if (targetClass == String.class) {
            // Decodes with the response's charset; a charset name that Java does not know throws
            // here.
            return (T) new String(data, charset);
        }
        if (converters.isEmpty()) {
            throw new IllegalStateException("No converter for " + targetClass.getName());
        }
        return converters.get(0).convert(data, charset, targetClass);
    }

    public static class Builder {

        private final List<Converter> converters = new ArrayList<Converter>();

        public Builder add(Converter converter) {
            if (converter != null) {
                converters.add(converter);
            }
            return this;
        }

        public CompositeConverter build() {
            return new CompositeConverter(new ArrayList<Converter>(converters));
        }
    }
}
