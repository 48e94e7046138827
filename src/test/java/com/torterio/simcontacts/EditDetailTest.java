/*
 * Robolectric tests of the add, edit and detail screens. The SIM holds "Bob 0199902" and a
 * "Nobody" with no number, and contacts permissions are granted. Helpers fill and submit the edit
 * form, or open a detail screen with name and phone extras. Each test then reads the SIM back
 * through simRecords to see what was written. The launcher test goes from the keypad through add
 * and edit, then back to the list, which reloads on resume.
 */
package com.torterio.simcontacts;

import static com.torterio.simcontacts.SimTestSupport.grantContacts;
import static com.torterio.simcontacts.SimTestSupport.nextStartedActivity;
import static com.torterio.simcontacts.SimTestSupport.phoneContacts;
import static com.torterio.simcontacts.SimTestSupport.phoneWithSim;
import static com.torterio.simcontacts.SimTestSupport.rowText;
import static com.torterio.simcontacts.SimTestSupport.simRecords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torterio.simcontacts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditDetailTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Arguments are name, number pairs. The empty number gives a record that reads "Nobody "
        // and is used to test refused deletes.
        phoneWithSim("Bob", "0199902", "Nobody", "");
        grantContacts();
    }

    /**
     * Starts the edit screen with the given intent, types both fields and presses done. The caller
     * then checks the returned activity for finishing or for a toast.
     */
    private static EditActivity edit(Intent intent, String name, String number) {
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_name_edittext)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_phone_edittext)).setText(number);
        activity.findViewById(R.id.edit_done_btn).performClick();
        return activity;
    }

    private static DetailActivity detail(String name, String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("name", name).putExtra("phone", number);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void addThenEditFromTheLauncherChangesTheSimAndTheList() throws Exception {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        SimTestSupport.waitForLoad(launcher.get());
        launcher.get().findViewById(R.id.main_key_5_btn).performClick();
        launcher.get().findViewById(R.id.main_add_btn).performClick();
        // The spaces around " Amy " do not reach the SIM, as the expected "Amy 5" record shows.
        // The new record goes after the existing ones.
        EditActivity add = edit(nextStartedActivity(), " Amy ", "5");
        assertTrue(add.isFinishing());
        assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Bob 0199902", "Nobody ", "Amy 5"), simRecords());

        ListView list = launcher.get().findViewById(R.id.list_view);
        // Pause and resume make the launcher load the SIM again. idleUntil then waits for the
        // third row to appear.
        launcher.pause().resume();
        SimTestSupport.idleUntil(() -> list.getCount() == 3);
        assertEquals("Amy 5", rowText(list, 0));

        // After the row tap, clicking the first row's edit button opens the edit screen. The save
        // replaces Amy's record in place, so the count stays at three.
        shadowOf(list).performItemClick(0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_edit_button).performClick();
        edit(nextStartedActivity(), "Amelia", "0155");
        assertEquals(List.of("Bob 0199902", "Nobody ", "Amelia 0155"), simRecords());
        launcher.pause().resume();
        SimTestSupport.idleUntil(() -> rowText(list, 0).startsWith("Amelia"));
        assertEquals("Amelia 0155", rowText(list, 0));
    }

    @Test
    public void editRefusesAnEmptyFieldAndCancelLeaves() {
        Intent intent = new Intent(app, EditActivity.class).putExtra("is_add", true);
        // A number of one space counts as empty. The screen shows the name_number_empty toast,
        // stays open and writes nothing.
        EditActivity activity = edit(intent, "Amy", " ");
        assertEquals(app.getString(R.string.name_number_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(2, simRecords().size());
        activity.findViewById(R.id.edit_cancel_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2, simRecords().size());
    }

    @Test
    public void detailShowsTheContactCallsMessagesCopiesSharesAndDeletes() throws Exception {
        DetailActivity activity = detail("Bob", "0199902");
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.detail_name_textview)).getText().toString());
        assertEquals("0199902", ((TextView) activity.findViewById(R.id.detail_phone_textview)).getText().toString());

        // Starting a call requires the CALL_PHONE permission, so it is granted before the call
        // button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        activity.findViewById(R.id.detail_call_button).performClick();
        assertEquals("tel:0199902", nextStartedActivity().getDataString());
        activity.findViewById(R.id.detail_sms_button).performClick();
        assertEquals("smsto:0199902", nextStartedActivity().getDataString());
        activity.findViewById(R.id.detail_copy_button).performClick();
        // Copy adds a phone contact whose given name is the SIM name and whose number is typed as
        // mobile.
        assertEquals(List.of("Bob 0199902 " + Phone.TYPE_MOBILE), phoneContacts());
        activity.findViewById(R.id.detail_share_button).performClick();
        // Share goes through a chooser, so the actual send intent is its EXTRA_INTENT extra. The
        // text of that intent is name:number.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bob:0199902", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.detail_delete_button).performClick();
        // confirm presses the dialog's positive button. After that, Bob's record is gone and the
        // screen finishes.
        SimTestSupport.confirm();
        assertEquals(List.of("Nobody "), simRecords());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailRefusesToDeleteAContactWithoutNumber() {
        // With an empty number, the confirmed delete is refused by a toast. Both records stay and
        // the screen stays open.
        DetailActivity activity = detail("Nobody", "");
        activity.findViewById(R.id.detail_delete_button).performClick();
        SimTestSupport.confirm();
        assertEquals(app.getString(R.string.number_empty_cannot_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, simRecords().size());
        assertFalse(activity.isFinishing());
    }
}
