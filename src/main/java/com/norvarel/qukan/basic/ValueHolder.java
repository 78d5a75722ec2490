package com.norvarel.qukan.basic;

/** An event that carries one int (the network change code posted on the event bus). */
public class ValueHolder {

    /**
     * This is fixed at construction, so every subscriber sees the same value.
     */
    private final int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
