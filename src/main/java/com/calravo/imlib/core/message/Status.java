/*
 * Delivery states of a message, each paired with a numeric code and a lowercase name.
 */
package com.calravo.imlib.core.message;

public enum Status {

    CREATE(1, "create"), SUCCESS(2, "success"), FAIL(3, "fail"), INPROGRESS(4, "inprogress");

    private int value;

    private String name;

    Status(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps a stored code back to its constant by linear search. Any code outside 1 to 4, for
     * example 0 or 9, yields CREATE rather than null.
     */
    public static Status setValue(int value) {
        Status[] items = Status.values();
        for (int i = 0; i < items.length; i++) {
            if (value == items[i].getValue()) {
                return items[i];
            }
        }
        return CREATE;
    }

}
