package com.calravo.purchase.social.common;

/**
 * Returns the interception result. runInterceptor ignores it, so side effects alone matter there.
 */
public interface Interceptor {
	/**
	 * 拦截器
	 *
	 * @return 拦截结果
	 */
	public boolean intercept();
}
