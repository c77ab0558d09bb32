/*
 * A NetWorkRequest that carries start and end time fields, and during parsing gives a
 * FastJsonConverter this request before the normal parse runs.
 */
package com.calravo.core.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.calravo.core.network.data.converter.Converter;
import com.calravo.core.network.data.converter.FastJsonConverter;
import com.calravo.core.network.http.HttpRequest;
import com.calravo.core.utils.log.Logger;

/**
 * 
 * <pre>
 * This Request will record some request info.
 * </pre>
 */
public class TraceRequest<T> extends NetWorkRequest<T> {

	/**
	 * This class only stores these values; they remain 0 until setStartTime or setEndTime is
	 * called.
	 */
	private long startTime;

	private long endTime;

	public TraceRequest(HttpRequest httpContent, Class<T> targetClass,
			Converter converter, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(httpContent, targetClass, converter, listener, errorListener);
        Logger.debug("TraceNetWorkRequest::");
	}

	
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		// attachRequest runs on every parse and before super.parseNetworkResponse, so the
		// converter is given this request before the body is converted; other converter types are
		// used unchanged.
		if(getConverter() instanceof FastJsonConverter){
			((FastJsonConverter)getConverter()).attachRequest(this);
		}
		return super.parseNetworkResponse(response);
	}



	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
