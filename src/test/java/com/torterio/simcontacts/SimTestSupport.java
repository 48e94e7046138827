package com.torterio.simcontacts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torterio.simcontacts.activity.MainActivity;
import com.torterio.stubs.ContactsProvider;
import com.torterio.stubs.IccAdnProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Puts the stand-ins in place as the phone would have them, and waits for the app's callbacks. */
public final class SimTestSupport {
    public static final Uri ADN = Uri.parse("content://icc/adn");

    /** Registers the SIM and contacts stand-ins; the SIM holds the given name, number pairs. */
    public static void phoneWithSim(String... nameNumberPairs) {
        Robolectric.setupContentProvider(IccAdnProvider.class, "icc");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        for (int i = 0; i < nameNumberPairs.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put("tag", nameNumberPairs[i]);
            values.put("number", nameNumberPairs[i + 1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(ADN, values);
        }
    }

    public static void grantContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** Runs the main looper until the condition holds; background work (AndPermission) gets time too. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a list row shows: "name number". */
    public static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.list_item_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.list_item_number)).getText();
    }

    /** Starts the launcher as the app does and waits for its first load. */
    public static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLoad(activity);
        return activity;
    }

    /** The next activity any screen started, waiting for callbacks that run in the background. */
    public static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the launcher shows either its list or a tip. */
    public static void waitForLoad(MainActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list_view);
        View tips = activity.findViewById(R.id.error_tips_view);
        idleUntil(() -> list.getCount() > 0 || tips.getVisibility() == View.VISIBLE);
    }
}
