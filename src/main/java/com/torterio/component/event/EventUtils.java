/*
 * Wraps the default EventBus so that subscribers can be registered and unregistered without
 * double-registration errors or thrown exceptions. Both calls hold one lock and check the bus
 * first. Only then do they update a map that records when each subscriber was registered through
 * this class. A failure is logged and leaves the map unchanged. Posting goes straight to the bus
 * without taking the lock.
 */
package com.torterio.component.event;

import com.torterio.component.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 工具类
 */

public class EventUtils {
    private static final String TAG = "EventUtils";

    /**
     * Entries are keyed by the subscriber's equals and hashCode, and they hold strong references
     * until safeUnregister removes them.
     */
    private static final Map<Object, SubscriberDetail> sSubscriberMap = new HashMap<Object, SubscriberDetail>();

    private static final Object mAccessLock = new Object();

    public static void safeRegister(Object subscriber) {
        synchronized (mAccessLock) {
            boolean registered = false;
            try {
                EventBus eventBus = getDefaultEventBus();
                // Skipping an already registered subscriber avoids EventBus's double-registration
                // exception; in that case the map entry is left as it is.
                if (!eventBus.isRegistered(subscriber)) {
                    eventBus.register(subscriber);
                    registered = true;
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "safeRegister -> exception:" + e);
                e.printStackTrace();
            }
            // The timestamp is stored only when this call did the registering, so a second
            // safeRegister for the same subscriber keeps the first time.
            if (registered) {
                SubscriberDetail detail = new SubscriberDetail(System.currentTimeMillis());
                sSubscriberMap.put(subscriber, detail);
            }
        }
    }

    public static void safeUnregister(Object subscriber) {
        synchronized (mAccessLock) {
            boolean unregistered = false;
            try {
                if (getDefaultEventBus().isRegistered(subscriber)) {
                    getDefaultEventBus().unregister(subscriber);
                    unregistered = true;
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "safeUnregister -> exception:" + e);
                e.printStackTrace();
            }
            if (unregistered) {
                sSubscriberMap.remove(subscriber);
            }
        }
    }

    public static void safePost(Object event) {
        getDefaultEventBus().post(event);
    }

    private static EventBus getDefaultEventBus() {
        return EventBus.getDefault();
    }

    /**
     * EventBus订阅者的注册信息
     */
    public static class SubscriberDetail {
        public final long mRegisterTimestamp;

        private SubscriberDetail(long registerTimestamp) {
            this.mRegisterTimestamp = registerTimestamp;
        }

        @Override
        public String toString() {
            return String.format("(registerTimestamp : %d)", mRegisterTimestamp);
        }
    }
}
