/*
 * Two typing states with their numeric codes: 1 for typing and 0 for idle.
 */
package com.calravo.imlib.core.message;

public enum TypingStatus {

	/**
	 * 正在输入
	 */
	TYPING(1),
	/**
	 * 输入完毕
	 */
	IDLE(0);

	private int value;

	TypingStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any code other than 1 or 0 maps to IDLE.
	 */
	public static TypingStatus setValue(int value) {
		TypingStatus[] items = TypingStatus.values();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getValue() == value) {
				return items[i];
			}
		}
		return IDLE;
	}
}
