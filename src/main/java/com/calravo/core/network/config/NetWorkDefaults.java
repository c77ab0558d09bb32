package com.calravo.core.network.config;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calravo.core.network.NetWorkConfiguration;
import com.calravo.core.network.data.converter.Converter;
import com.calravo.core.network.request.dispatch.DefaultRequestDispatcher;
import com.calravo.core.network.request.dispatch.RequestDispatcher;
import com.calravo.core.network.request.factory.DefaultRequestFactory;
import com.calravo.core.network.request.factory.RequestFactory;
import com.calravo.core.utils.log.Logger;

/**
 * The default configuration of {@link com.calravo.core.network.NetWork}.
 */
public class NetWorkDefaults {

    /**
     * Shared fallback for requests without their own error listener; it logs only a fixed debug
     * line and drops the error details.
     */
    private static Response.ErrorListener defaultErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.debug("ERROR : ");
        }
    };

    /**
     * Get the default {@link Converter}.
     *
     * @return Default Json converter.
     */
    public static Converter createJsonConverter() {
        // Builds a new converter on each call; only the holder's instance is shared.
        return ConverterFactory.createConverter();
    }

    /**
     * Get the default {@link RequestFactory}.
     *
     * @return Default RequestFactory.
     */
    public static RequestFactory createHeaderProvider() {
        return new DefaultRequestFactory();
    }

    /**
     * Get the default {@link RequestDispatcher}.
     *
     * @return Default RequestDispatcher.
     */
    public static RequestDispatcher createResponseParser() {
        return new DefaultRequestDispatcher();
    }

    public static Response.ErrorListener getDefaultErrorListener() {
        return defaultErrorListener;
    }


    /**
     * Always returns the same instance, so every NetWork on defaults shares one configuration.
     */
    public static NetWorkConfiguration getDefaultConfiguration() {
        return DefaultConfigHolder.getConfiguration();
    }

    /**
     * A static holder for the default {@link com.calravo.core.network.NetWorkConfiguration}.
     * The default {@link com.calravo.core.network.NetWorkConfiguration} is created when this
     * holder class is loaded.
     */
    private static class DefaultConfigHolder {
        /**
         * Holder idiom: this class is initialized on the first getConfiguration call, and the JVM
         * runs the initializer once even with concurrent callers.
         */
        private static final NetWorkConfiguration configuration;

        static {
            RequestFactory headerProvider = createHeaderProvider();
            RequestDispatcher responseParser = createResponseParser();
            Converter jsonConverter = createJsonConverter();
            // The outer class is already initialized by then, so this static listener is set.
            Response.ErrorListener errorListener = getDefaultErrorListener();

            configuration = new NetWorkConfiguration(headerProvider, responseParser, jsonConverter, errorListener);
        }

        private static NetWorkConfiguration getConfiguration() {
            return configuration;
        }
    }
}
