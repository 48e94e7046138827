package com.torterio.simcontacts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torterio.simcontacts.activity.MainActivity;
import com.torterio.stubs.ContactsProvider;
import com.torterio.stubs.IccAdnProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Puts the stand-ins in place as the phone would have them, and waits for the app's callbacks. */
public final class SimTestSupport {
    /**
     * The URI the app and tests use for SIM records, served under authority icc.
     */
    public static final Uri ADN = Uri.parse("content://icc/adn");

    /** Registers the SIM and contacts stand-ins; the SIM holds the given name, number pairs. */
    public static void phoneWithSim(String... nameNumberPairs) {
        // Registered under the authorities the app queries; calling this again registers fresh
        // providers, which start with an empty SIM.
        Robolectric.setupContentProvider(IccAdnProvider.class, "icc");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // The arguments must come in pairs; an odd count throws on the last name.
        for (int i = 0; i < nameNumberPairs.length; i += 2) {
            ContentValues values = new ContentValues();
            // Written as tag but read back as name in simRecords.
            values.put("tag", nameNumberPairs[i]);
            values.put("number", nameNumberPairs[i + 1]);
            resolver().insert(ADN, values);
        }
    }

    public static void grantContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** Runs the main looper until the condition holds; background work (AndPermission) gets time too. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle plus 10 ms, about 5 seconds; it returns without failing when
        // the condition never holds, so callers assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to post their callbacks.
            Thread.sleep(10);
        }
        // A final idle runs whatever the last check left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** What the SIM holds now: "name number" in stored order. */
    public static List<String> simRecords() {
        List<String> records = new ArrayList<>();
        try (Cursor sim = resolver().query(ADN, new String[]{"name", "number"}, null, null, null)) {
            while (sim.moveToNext()) {
                // A record with an empty number reads "Nobody " with a trailing space.
                records.add(sim.getString(0) + " " + sim.getString(1));
            }
        }
        return records;
    }

    /** The phone's contacts that have a phone number: "given-name number type". */
    public static List<String> phoneContacts() {
        List<String> copied = new ArrayList<>();
        try (Cursor data = resolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE}, null)) {
            while (data.moveToNext()) {
                // For each phone row, the given name comes from the structured-name row of the
                // same raw contact.
                long rawId = data.getLong(data.getColumnIndex(Phone.RAW_CONTACT_ID));
                try (Cursor name = resolver().query(ContactsContract.Data.CONTENT_URI, null,
                        Phone.RAW_CONTACT_ID + "=? and " + Phone.MIMETYPE + "=?",
                        new String[]{String.valueOf(rawId), StructuredName.CONTENT_ITEM_TYPE}, null)) {
                    // Each raw contact with a number is expected to have a name row; the first one
                    // is used.
                    name.moveToFirst();
                    copied.add(name.getString(name.getColumnIndex(StructuredName.GIVEN_NAME)) + " "
                            + data.getString(data.getColumnIndex(Phone.NUMBER)) + " "
                            + data.getInt(data.getColumnIndex(Phone.TYPE)));
                }
            }
        }
        return copied;
    }

    /** What a list row shows: "name number". */
    public static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.list_item_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.list_item_number)).getText();
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idle so the follow-up of the click runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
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
        // getNextStartedActivity removes the intent it returns, so each call yields the next one;
        // the array carries it out of the lambda.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the launcher shows either its list or a tip. */
    public static void waitForLoad(MainActivity activity) throws InterruptedException {
        // The launcher uses list_view and error_tips_view, not the ids of the older main screen.
        ListView list = activity.findViewById(R.id.list_view);
        View tips = activity.findViewById(R.id.error_tips_view);
        // Any row count ends the wait here, unlike the exact count the older screen's tests wait
        // for.
        idleUntil(() -> list.getCount() > 0 || tips.getVisibility() == View.VISIBLE);
    }
}
