/*
 * Robolectric tests of RemindService and BootBroadcastReceiver, with a SIM holding Bob and the
 * reminder option on. ring sets the telephony call state and runs the looper so the service
 * reacts. floating reads the views added to the window manager, where the reminder appears. The
 * tests cover showing and hiding on ring and idle, the option and the service's lifetime, finding
 * a contact after the change broadcast, and starting on boot.
 */
package com.torterio.simcontacts;

import static com.torterio.simcontacts.SimTestSupport.phoneWithSim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<RemindService> service;

    @Before
    public void setUp() {
        phoneWithSim("Bob", "0199902");
        Utils.saveOptionBoolean(app, "incoming_calls_to_remind", true);
        // Only create() is called, without a start, and the later rings show that this is enough
        // for the service to react to calls.
        service = Robolectric.buildService(RemindService.class).create();
    }

    private void ring(int state, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> floating() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private String shownName() {
        // Exactly one floating view must exist. Its name field holds the matched contact's name.
        assertEquals(1, floating().size());
        return ((TextView) floating().get(0).findViewById(R.id.remind_block_name_textview)).getText().toString();
    }

    @Test
    public void ringFromASimNumberShowsTheNameAndIdleHidesIt() {
        // A number that is not on the SIM shows nothing.
        ring(TelephonyManager.CALL_STATE_RINGING, "0155500");
        assertTrue(floating().isEmpty());
        ring(TelephonyManager.CALL_STATE_IDLE, null);

        ring(TelephonyManager.CALL_STATE_RINGING, "0199902");
        assertEquals("Bob", shownName());
        ring(TelephonyManager.CALL_STATE_IDLE, null);
        // Going idle removes the reminder view.
        assertTrue(floating().isEmpty());
    }

    @Test
    public void noReminderOnceSwitchedOffOrAfterTheServiceStopped() {
        // The option is read at ring time. Switching it off after the service was created already
        // stops the reminder.
        Utils.saveOptionBoolean(app, "incoming_calls_to_remind", false);
        ring(TelephonyManager.CALL_STATE_RINGING, "0199902");
        assertTrue(floating().isEmpty());
        ring(TelephonyManager.CALL_STATE_IDLE, null);

        Utils.saveOptionBoolean(app, "incoming_calls_to_remind", true);
        // After destroy nothing shows, even with the option back on.
        service.destroy();
        ring(TelephonyManager.CALL_STATE_RINGING, "0199902");
        assertTrue(floating().isEmpty());
    }

    @Test
    public void contactAddedLaterIsFoundAfterTheChangeBroadcast() {
        ContentValues values = new ContentValues();
        values.put("tag", "Amy");
        values.put("number", "0155500");
        // The record is inserted after the service was created. The change broadcast, delivered
        // when the looper runs, comes before the ring that must find Amy.
        app.getContentResolver().insert(SimTestSupport.ADN, values);
        Utils.notify_contacts_changed(app);
        shadowOf(Looper.getMainLooper()).idle();

        ring(TelephonyManager.CALL_STATE_RINGING, "0155500");
        assertEquals("Amy", shownName());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenTheReminderIsOn() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.clearStartedServices();
        Utils.saveOptionBoolean(app, "incoming_calls_to_remind", false);
        // onReceive is called directly with the option off, and it starts nothing. The second case
        // sends an actual broadcast to the package, so it also checks that the receiver is
        // registered for that action.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowApp.getNextStartedService());

        Utils.saveOptionBoolean(app, "incoming_calls_to_remind", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RemindService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
