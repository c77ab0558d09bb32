/*
 * Holds one filter option with a count, a value and a label. equals and hashCode use only value,
 * so the two stay consistent in hash-based collections. equalsValue differs from equals: it
 * returns false whenever this value is null.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class FilterValue implements Serializable {

	private static final long serialVersionUID = 7980360201509503053L;

	private int count;
	private String value;
	private String label;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public boolean equals(Object o) {

		boolean flag = false;

		if (o != null && o instanceof FilterValue) {

			FilterValue fv = (FilterValue) o;

			// Null-safe comparison in which count and label are ignored. For example, two options
			// with value "red" but different labels are equal, and two options with null values
			// are equal too.
			flag = (getValue() == null ? fv.getValue() == null : getValue().equals(fv.getValue()));
		}

		return flag;

	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, so equal options always share a hash
		// code.
		return getValue() == null ? 0 : getValue().hashCode();
	}

	public boolean equalsValue(FilterValue filtervalue) {

		boolean flag = false;

		if (filtervalue != null) {

			// When getValue() is null, the NullPointerException is caught and flag stays false. A
			// null value therefore never matches, even against another null value.
			try {

				if (getValue().equals(filtervalue.getValue())) {
					flag = true;
				}
			} catch (Exception e) {
				// do nothing
			}
		}
		return flag;
	}

}
