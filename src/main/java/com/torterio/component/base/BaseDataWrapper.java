/*
 * A generic holder for one value, possibly null, that is fixed at construction.
 */
package com.torterio.component.base;

/**
 * 基础数据包装对象
 */

public class BaseDataWrapper<T> {
    private T mData = null;

    public BaseDataWrapper(T data) {
        this.mData = data;
    }

    public T getData() {
        return mData;
    }
}
