package com.calravo.purchase.app.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 过滤
 */

public class Filter implements Serializable {

	private static final long serialVersionUID = 1506758073302786651L;

	private String key;
	private String label;
	private String type;
	private List<FilterValue> values;

	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the values
	 */
	public List<FilterValue> getValues() {
		return values;
	}

	/**
	 * @param values
	 *            the values to set
	 */
	public void setValues(List<FilterValue> values) {
		this.values = values;
	}

	/**
	 * Matches key, label and type only; values are not compared. The other filter must have all
	 * three non-empty, while this filter's own fields are read without a check and must be
	 * non-null.
	 */
	public boolean equalsIgnoreFilterValue(Object o) {

		boolean flag = false;

		if (o != null && o instanceof Filter) {

			Filter f = (Filter) o;

			if (!TextUtils.isEmpty(f.getKey()) && !TextUtils.isEmpty(f.getLabel()) && !TextUtils.isEmpty(f.getType())) {
				if (getKey().equals(f.getKey()) && getLabel().equals(f.getLabel()) && getType().equals(f.getType())) {
					flag = true;
				}
			}
		}

		return flag;
	}
}
