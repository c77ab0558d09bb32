/*
 * Runs work on an AsyncTask background thread by handing the string arguments to runInBackground,
 * which subclasses override; the base version returns null.
 */
package com.calravo.purchase.app.util;

import android.os.AsyncTask;

/**
 * 后台任务
 */
public class BackgroundTask<T> extends AsyncTask<String, Void, T> {

	@Override
	protected T doInBackground(String... params) {
		return runInBackground(params);
	}

	/**
	 * 任务在后台运行
	 * 
	 * @param params
	 *            执行任务需要的参数
	 * @return 任务执行的返回结果
	 */
	protected T runInBackground(String... params) {
		return null;
	}

}
