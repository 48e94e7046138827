/*
 * Checks MainActivity against a SIM holding three contacts, with contacts permissions granted
 * before each test. The helpers read what the screen would show: row text in adapter order, the
 * tip only while it is visible, and freshly built row views. Each test clicks, types or picks menu
 * items, then checks the rows, toasts, started intents, or the stored SIM and phone contacts.
 */
package com.torterio.simcontacts.activity;

import static com.torterio.simcontacts.SimTestSupport.confirm;
import static com.torterio.simcontacts.SimTestSupport.grantContacts;
import static com.torterio.simcontacts.SimTestSupport.launch;
import static com.torterio.simcontacts.SimTestSupport.nextStartedActivity;
import static com.torterio.simcontacts.SimTestSupport.phoneContacts;
import static com.torterio.simcontacts.SimTestSupport.phoneWithSim;
import static com.torterio.simcontacts.SimTestSupport.rowText;
import static com.torterio.simcontacts.SimTestSupport.simRecords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torterio.simcontacts.DetailActivity;
import com.torterio.simcontacts.EditActivity;
import com.torterio.simcontacts.R;
import com.torterio.simcontacts.SimTestSupport;
import com.torterio.simcontacts.setting.SettingActivity;
import com.torterio.stubs.IccAdnProvider;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The names are unsorted and mixed in case, and two numbers contain "1555" while 0199902
        // does not; the ordering and search tests rely on both.
        phoneWithSim("Carol", "0155503", "alice", "0155501", "Bob", "0199902");
        grantContacts();
    }

    /**
     * One string per list position, via rowText, in the order the adapter holds them.
     */
    private static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(rowText(list, i));
        }
        return rows;
    }

    /**
     * Gives null while the tips view is hidden, so comparing it with an expected message fails
     * whenever rows are shown instead.
     */
    private static String tip(MainActivity activity) {
        TextView tips = activity.findViewById(R.id.error_tips_view);
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : null;
    }

    /**
     * Passing no view to recycle makes the adapter build a new row, so the result reflects the
     * adapter's current state for that position rather than the on-screen view.
     */
    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    private static void search(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_edittext)).setText(text);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void launcherListsTheSimContactsByName() throws Exception {
        // The order ignores case: plain String ordering would put "Bob" and "Carol" before
        // "alice", because capitals sort first.
        assertEquals(List.of("alice 0155501", "Bob 0199902", "Carol 0155503"), rows(launch()));
    }

    /** The SIM stand-in, noting whether it was read on the main thread. */
    public static class SimNotingItsReader extends IccAdnProvider {
        /**
         * Boxed so that null means the provider was never queried; volatile because the loader
         * thread writes it and the test thread reads it.
         */
        static volatile Boolean readOnMainThread;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A background thread without a looper gets null from myLooper, which counts as off
            // the main thread.
            readOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Test
    public void simIsReadOffTheMainThread() throws Exception {
        // The newly registered provider holds no records, so the expected screen is the
        // no_contacts tip.
        Robolectric.setupContentProvider(SimNotingItsReader.class, "icc");
        // Cleared before launching so that only this launch's query can set it.
        SimNotingItsReader.readOnMainThread = null;
        assertEquals(app.getString(R.string.no_contacts), tip(launch()));
        // Comparing with Boolean.FALSE rather than using assertFalse makes a never-made query
        // (null) fail too.
        assertEquals(Boolean.FALSE, SimNotingItsReader.readOnMainThread);
    }

    @Test
    public void tipsForEmptySimMissingSimAndDeniedPermission() throws Exception {
        // With no pairs, the SIM is empty.
        phoneWithSim();
        assertEquals(app.getString(R.string.no_contacts), tip(launch()));

        // Each step changes one condition on top of the last: the same empty SIM, now reported
        // absent, must give no_sim_card.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(app.getString(R.string.no_sim_card), tip(launch()));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // With permissions denied, the activity asks for them through the library's
        // BridgeActivity. The test builds that bridge from the captured intent and answers both
        // permissions as denied.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent request = nextStartedActivity();
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, request).setup().get();
        String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        bridge.onRequestPermissionsResult(1, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        SimTestSupport.waitForLoad(activity);
        // no_permission is expected even though the SIM is still marked absent.
        assertEquals(app.getString(R.string.no_permission), tip(activity));
    }

    @Test
    public void searchByNameIgnoringCaseOrByNumberAndEmptyRestoresAll() throws Exception {
        MainActivity activity = launch();
        // "CAR" matches "Carol" only because the name match ignores case.
        search(activity, "CAR");
        assertEquals(List.of("Carol 0155503"), rows(activity));
        // "1555" occurs inside 0155501 and 0155503 but not 0199902, so number matches are by
        // substring.
        search(activity, "1555");
        assertEquals(List.of("alice 0155501", "Carol 0155503"), rows(activity));
        search(activity, "");
        assertEquals(3, rows(activity).size());
    }

    @Test
    public void dialPadTypesSearchesCallsAddsAndToggles() throws Exception {
        MainActivity activity = launch();
        TextView number = activity.findViewById(R.id.main_number_text);
        // Keys 1 and 5 type "15", which filters the list the same way the search box does: the two
        // numbers containing it remain.
        click(activity, R.id.main_key_1_btn);
        click(activity, R.id.main_key_5_btn);
        assertEquals(List.of("alice 0155501", "Carol 0155503"), rows(activity));
        click(activity, R.id.main_key_star_btn);
        click(activity, R.id.main_key_pound_btn);
        // A long press on 0 enters "+", so the text becomes "15*#+", which no number contains, and
        // the list empties.
        activity.findViewById(R.id.main_key_0_btn).performLongClick();
        assertEquals("15*#+", number.getText().toString());
        assertTrue(rows(activity).isEmpty());
        click(activity, R.id.main_backspace_btn);
        assertEquals("15*#", number.getText().toString());
        // A short backspace drops one character; a long press clears everything, and all three
        // rows return.
        activity.findViewById(R.id.main_backspace_btn).performLongClick();
        assertEquals("", number.getText().toString());
        assertEquals(3, rows(activity).size());

        click(activity, R.id.main_key_9_btn);
        // CALL_PHONE is granted just before the click, and ACTION_CALL with "tel:9" is expected to
        // start at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity, R.id.main_call_btn);
        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9", call.getDataString());

        // The add button carries the typed "9" into EditActivity in add mode.
        click(activity, R.id.main_add_btn);
        Intent add = nextStartedActivity();
        assertEquals(EditActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("is_add", false));
        assertEquals("9", add.getStringExtra("phone"));

        View keyboard = activity.findViewById(R.id.main_keyboard_layout);
        click(activity, R.id.main_keyboard_btn);
        assertEquals(View.GONE, keyboard.getVisibility());
        click(activity, R.id.main_keyboard_btn);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
    }

    @Test
    public void rowTapShowsOneOperationRowWhoseButtonsCallMessageEditAndShowDetail() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.list_view);
        // After row 0 and then row 1 are tapped, only row 1 (Bob, in name order) keeps its
        // operation buttons shown.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.list_item_operation_layout).getVisibility());
        View bob = row(activity, 1);
        assertEquals(View.VISIBLE, bob.findViewById(R.id.list_item_operation_layout).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        bob.findViewById(R.id.list_item_call_button).performClick();
        assertEquals("tel:0199902", nextStartedActivity().getDataString());
        bob.findViewById(R.id.list_item_sms_button).performClick();
        Intent sms = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0199902", sms.getDataString());
        bob.findViewById(R.id.list_item_edit_button).performClick();
        Intent edit = nextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The default of true means this passes only if is_add was set, and set to false.
        assertFalse(edit.getBooleanExtra("is_add", true));
        assertEquals("Bob", edit.getStringExtra("name"));
        assertEquals("0199902", edit.getStringExtra("phone"));
        bob.findViewById(R.id.list_item_detail_button).performClick();
        Intent detail = nextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Bob", detail.getStringExtra("name"));
    }

    @Test
    public void batchModeSelectsDeletesMessagesAndCopies() throws Exception {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.batch_operation);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.batch_operation_layout).getVisibility());

        // Deleting with nothing selected only toasts none_selected.
        click(activity, R.id.main_batch_operation_delete_btn);
        assertEquals(app.getString(R.string.none_selected), ShadowToast.getTextOfLatestToast());

        // The first press selects every row, including the last; the second clears them all,
        // including the first.
        click(activity, R.id.main_batch_operation_select_btn);
        assertTrue(row(activity, 2).findViewById(R.id.list_item_selected).isSelected());
        click(activity, R.id.main_batch_operation_select_btn);
        assertFalse(row(activity, 0).findViewById(R.id.list_item_selected).isSelected());
        ListView list = activity.findViewById(R.id.list_view);
        // In batch mode, item clicks select rows instead of opening them: rows 0 and 2 are alice
        // and Carol.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);

        click(activity, R.id.main_batch_operation_sms_btn);
        // Selected numbers are joined in list order, each followed by ';'.
        assertEquals("smsto:0155501;0155503;", nextStartedActivity().getDataString());

        click(activity, R.id.main_batch_operation_copy_btn);
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        // Copying writes each selected contact to the phone contacts as a mobile number.
        assertEquals(List.of("alice 0155501 " + Phone.TYPE_MOBILE, "Carol 0155503 " + Phone.TYPE_MOBILE), phoneContacts());

        click(activity, R.id.main_batch_operation_delete_btn);
        confirm();
        // Deletion completes after the dialog is confirmed, so the test idles until one row
        // remains.
        SimTestSupport.idleUntil(() -> rows(activity).size() == 1);
        assertEquals(List.of("Bob 0199902"), rows(activity));
        // The records are checked on the SIM itself, not only in the list.
        assertEquals(List.of("Bob 0199902"), simRecords());
        // "0155" matched both deleted numbers, so an empty result shows they are gone from the
        // searched data too.
        search(activity, "0155");
        assertTrue(rows(activity).isEmpty());
        search(activity, "");

        // Back in batch mode leaves that mode and brings the dial view back.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.batch_operation_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dial_view).getVisibility());
    }

    @Test
    public void batchModeIsRefusedOnAnEmptyList() throws Exception {
        phoneWithSim();
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.batch_operation);
        // The batch layout stays hidden when there are no rows to act on.
        assertEquals(View.GONE, activity.findViewById(R.id.batch_operation_layout).getVisibility());
    }

    @Test
    public void drawerOpensToolboxStorePageAndSettings() throws Exception {
        MainActivity activity = launch();
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        // The navigation listener is called directly rather than through the drawer.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_toolbox));
        assertEquals("market://details?id=com.torterio.toolbox", nextStartedActivity().getDataString());
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_setting));
        assertEquals(SettingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
