/*
 * Wraps a Settings object in a response: the BaseResponse fields plus a Data holder with one
 * settings field. Its toString starts with super.toString() and nests Data's output, which in turn
 * calls Settings.toString.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 应用程序设置信息响应实体
 */
public class SettingsResponse extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 5270440537815077732L;
    private Data data;
    public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Non-static inner class; serializing it also writes the enclosing SettingsResponse.
	 */
	public class Data implements Serializable{

		private static final long serialVersionUID = 6333945698218961492L;
		private Settings settings;

		/**
		 * @return the settings
		 */
		public Settings getSettings() {
			return settings;
		}

		/**
		 * @param settings the settings to set
		 */
		public void setSettings(Settings settings) {
			this.settings = settings;
		}
		
		@Override
		public String toString() {
			return "SettingsResponse [settings=" + settings + "]";
		}
	}
	
	@Override
	public String toString() {
		return super.toString() + "; SettingsResponse [data=" + data + "]";
	}
}
