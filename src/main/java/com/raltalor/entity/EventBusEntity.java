package com.raltalor.entity;

/**
 * EventBus message: flag tells the receivers what happened, data carries the value that goes with
 * it (receivers cast it to the type the flag implies).
 */
public class EventBusEntity {
    private int flag;
    private Object data;

    /**
     * This leaves data null, so receivers check flag before casting data.
     */
    public EventBusEntity(int flag) {
        this.flag = flag;
    }

    public EventBusEntity(int flag, Object data) {
        this.flag = flag;
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }

    public Object getData() {
        return data;
    }
}
