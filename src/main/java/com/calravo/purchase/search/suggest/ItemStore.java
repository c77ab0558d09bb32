package com.calravo.purchase.search.suggest;

/**
 * The one store of suggestion items that the search screens share.
 */
public class ItemStore {

	private static ItemStore instance;

	private ItemStore() {
	}

	public static synchronized ItemStore getInstance() {
		if (instance == null) {
			instance = new ItemStore();
		}
		return instance;
	}
}
