/*
 * Checks two things about EventUtils. A posted event reaches a subscriber only while it is
 * registered, and registering the same subscriber twice still gives a single delivery.
 */
package com.torterio.component.event;

import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventUtilsTest {

    public static class Subscriber {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }

    @Test
    public void deliversToRegisteredSubscriberOnly() {
        Subscriber subscriber = new Subscriber();
        EventUtils.safeRegister(subscriber);
        // The second register of the same object must neither throw nor double the delivery, as
        // the size check of 1 below shows.
        EventUtils.safeRegister(subscriber);
        EventUtils.safePost("first");
        EventUtils.safeUnregister(subscriber);
        EventUtils.safePost("second");

        assertEquals(1, subscriber.received.size());
        assertEquals("first", subscriber.received.get(0));
    }
}
