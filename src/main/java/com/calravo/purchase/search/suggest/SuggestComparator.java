/*
 * Orders SortItem objects by sort key, placing "@" before every other key and "#" after every
 * other key, and compares the remaining keys as strings; "@" against "A" gives -1 and "#" against
 * "A" gives 1.
 */
package com.calravo.purchase.search.suggest;

import com.calravo.purchase.search.view.SortItem;

import java.util.Comparator;

public class SuggestComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return this.compareItems((SortItem) o1, (SortItem) o2);
	}

	public int compareItems(SortItem s1, SortItem s2) {
		String sortKey1 = s1.getSortKey();
		String sortKey2 = s2.getSortKey();
		if (sortKey1.equals(sortKey2)) {
			return 0;
		} else if (sortKey1.equals("@") || sortKey2.equals("#")) {
			return -1;
		} else if (sortKey1.equals("#") || sortKey2.equals("@")) {
			return 1;
		} else {
			return sortKey1.compareTo(sortKey2);
		}
	}
}
