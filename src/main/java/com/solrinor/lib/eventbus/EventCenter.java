/*
 * Wraps an int event code that is fixed at construction and read back by getEventCode.
 */
package com.solrinor.lib.eventbus;

public class EventCenter<T> {

    private final int eventCode;

    public EventCenter(int eventCode) {
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }
}
