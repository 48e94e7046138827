/*
 * Robolectric tests of the older main screen, against a SIM holding four contacts, one of them
 * without a number. They cover the searchable list and its selection marks, and the long-press
 * menu. They also cover the title popup with add, select all, batch operation and more info, and
 * the store buttons of the more info screen. The start-up test checks the guide, the reminder
 * service, the banner and the reload after an add. Loading runs off the test thread, so helpers
 * idle the main looper until the expected row count or the empty notice appears.
 */
package com.torterio.simcontacts;

import static com.torterio.simcontacts.SimTestSupport.confirm;
import static com.torterio.simcontacts.SimTestSupport.nextStartedActivity;
import static com.torterio.simcontacts.SimTestSupport.phoneContacts;
import static com.torterio.simcontacts.SimTestSupport.phoneWithSim;
import static com.torterio.simcontacts.SimTestSupport.simRecords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older main screen, started directly as the README says. */
@RunWith(RobolectricTestRunner.class)
public class OlderMainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Records the activities, services and popup windows that the screens start, for the
     * assertions.
     */
    private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // The stored order is Carol, alice, Bob, Nobody. The screen shows them by name without
        // regard to case, so alice comes before Bob.
        phoneWithSim("Carol", "0155503", "alice", "0155501", "Bob", "0199902", "Nobody", "");
    }

    /**
     * Returns once the list holds count rows or the no-contacts notice is visible. Because of the
     * notice check, an empty SIM does not wait out all 500 rounds of idleUntil.
     */
    private static void waitForLoad(MainActivity activity, int count) throws Exception {
        ListView list = activity.findViewById(R.id.main_contacts_listview);
        SimTestSupport.idleUntil(() -> list.getCount() == count
                || activity.findViewById(R.id.main_no_contacts_notice).getVisibility() == View.VISIBLE);
    }

    private static MainActivity open() throws Exception {
        // visible() attaches the window so the list lays out its children, which
        // longPressAndChoose reaches through getChildAt.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitForLoad(activity, 4);
        return activity;
    }

    /** Each shown row: "name number" with a "*" in front of a selected one. */
    private static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.main_contacts_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ImageView mark = row.findViewById(R.id.list_item_selected);
            // Selection is read from the resource the mark drawable was created from. Only
            // setting_checkbox_checked counts as selected.
            boolean selected = shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.setting_checkbox_checked;
            rows.add((selected ? "*" : "") + ((TextView) row.findViewById(R.id.list_item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.list_item_number)).getText());
        }
        return rows;
    }

    private static void longPressAndChoose(MainActivity activity, int position, int menuItem) {
        ListView list = activity.findViewById(R.id.main_contacts_listview);
        // The long press opens the row's context menu, then the item id goes straight to
        // onContextItemSelected. Id 0 calls, 1 messages, 2 edits, 3 deletes and 4 copies, as the
        // test asserts.
        list.getChildAt(position).performLongClick();
        activity.onContextItemSelected(new RoboMenuItem(menuItem));
    }

    /** Opens the popup from the title button and returns its item views. */
    private List<View> popupItems(MainActivity activity) {
        // momenu_button is a field of the activity. The popup's item views are the children of
        // momenu_tracks, in menu order.
        activity.momenu_button.performClick();
        ViewGroup tracks = shadowApp.getLatestPopupWindow().getContentView().findViewById(R.id.momenu_tracks);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < tracks.getChildCount(); i++) {
            items.add(tracks.getChildAt(i));
        }
        return items;
    }

    @Test
    public void listsByNameSearchesAndTapTogglesTheMark() throws Exception {
        MainActivity activity = open();
        assertEquals(List.of("alice 0155501", "Bob 0199902", "Carol 0155503", "Nobody "), rows(activity));
        EditText search = activity.findViewById(R.id.main_search_edittext);
        // Search matches names without regard to case, and also parts of numbers. "CAR" keeps
        // Carol, while "0155" keeps alice and Carol.
        search.setText("CAR");
        assertEquals(List.of("Carol 0155503"), rows(activity));
        search.setText("0155");
        assertEquals(List.of("alice 0155501", "Carol 0155503"), rows(activity));
        search.setText("");
        // Position 1 is Bob in the cleared list. The tap toggles his mark, which shows after the
        // looper runs.
        shadowOf((ListView) activity.findViewById(R.id.main_contacts_listview)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("*Bob 0199902", rows(activity).get(1));
    }

    @Test
    public void emptySimShowsTheNotice() throws Exception {
        // With no pairs the SIM is set up again holding nothing, so the notice must show.
        phoneWithSim();
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_no_contacts_notice).getVisibility());
    }

    @Test
    public void longPressMenuCallsMessagesEditsCopiesAndDeletes() throws Exception {
        MainActivity activity = open();
        longPressAndChoose(activity, 1, 0);
        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0199902", call.getDataString());
        longPressAndChoose(activity, 1, 1);
        assertEquals("smsto://0199902", nextStartedActivity().getDataString());
        longPressAndChoose(activity, 1, 2);
        Intent edit = nextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Bob", edit.getStringExtra("name"));
        longPressAndChoose(activity, 1, 4);
        assertEquals(List.of("Bob 0199902 " + Phone.TYPE_MOBILE), phoneContacts());

        // Position 3 is Nobody, whose delete is refused by a toast after confirm. Position 1, Bob,
        // is then deleted, and the other records stay in stored order.
        longPressAndChoose(activity, 3, 3);
        confirm();
        assertEquals(app.getString(R.string.number_empty_cannot_delete), ShadowToast.getTextOfLatestToast());
        longPressAndChoose(activity, 1, 3);
        confirm();
        assertEquals(List.of("Carol 0155503", "alice 0155501", "Nobody "), simRecords());
        // The delete is followed by a reload that leaves three rows in name order.
        waitForLoad(activity, 3);
        assertEquals(List.of("alice 0155501", "Carol 0155503", "Nobody "), rows(activity));
    }

    @Test
    public void popupOffersAddSelectAllBatchAndMoreInfo() throws Exception {
        MainActivity activity = open();
        List<View> items = popupItems(activity);
        List<String> titles = new ArrayList<>();
        for (View item : items) {
            titles.add(((TextView) item.findViewById(R.id.momenu_item_title)).getText().toString());
        }
        assertEquals(List.of("Add", "Select all", "Batch operation", "More info"), titles);
        // The menu key shows the popup as well.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(shadowApp.getLatestPopupWindow().isShowing());

        // The items are the views captured on the first open, and clicking them still runs their
        // listeners. Add opens EditActivity with is_add set, and more info opens InfoActivity.
        items.get(0).performClick();
        Intent add = nextStartedActivity();
        assertEquals(EditActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("is_add", false));
        items.get(3).performClick();
        assertEquals(InfoActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Batch operation with nothing selected only shows the none_selected toast.
        items.get(2).performClick();
        assertEquals(app.getString(R.string.none_selected), ShadowToast.getTextOfLatestToast());
        // Select all marks every row, and a second press clears the marks again.
        items.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("*alice 0155501", "*Bob 0199902", "*Carol 0155503", "*Nobody "), rows(activity));
        items.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alice 0155501", rows(activity).get(0));
    }

    @Test
    public void batchOperationMessagesCopiesAndDeletesTheSelected() throws Exception {
        MainActivity activity = open();
        ListView list = activity.findViewById(R.id.main_contacts_listview);
        // Selects alice and Carol, positions 0 and 2 of the list in name order.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        List<View> items = popupItems(activity);

        items.get(2).performClick();
        // The batch dialog holds delete, message and copy as items 0, 1 and 2.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The selected numbers are joined in list order, each followed by ";".
        assertEquals("smsto://0155501;0155503;", nextStartedActivity().getDataString());
        items.get(2).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(List.of("alice 0155501 " + Phone.TYPE_MOBILE, "Carol 0155503 " + Phone.TYPE_MOBILE), phoneContacts());
        items.get(2).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // After the batch delete is confirmed, both the list and the SIM keep only Bob and Nobody.
        confirm();
        waitForLoad(activity, 2);
        assertEquals(List.of("Bob 0199902", "Nobody "), rows(activity));
        assertEquals(List.of("Bob 0199902", "Nobody "), simRecords());
    }

    @Test
    public void moreInfoButtonsOpenTheFourStorePages() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        int[] buttons = {R.id.apps_exchange_any_score_pro, R.id.apps_exchange_clips_pro,
                R.id.apps_exchange_sim_contacts_pro, R.id.apps_exchange_sound_recorder_pro};
        List<String> pages = new ArrayList<>();
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            pages.add(shadowApp.getNextStartedActivity().getDataString());
        }
        assertEquals(List.of("market://details?id=com.torterio.counterpro", "market://details?id=com.torterio.clips",
                "market://details?id=com.torterio.pro.simcontacts", "market://details?id=com.torterio.pro.recorder"), pages);
    }

    @Test
    public void guideOncePerVersionProBannerReminderAndReloadAfterAdd() throws Exception {
        // With the reminder option on, start-up also starts RemindService.
        Utils.saveOptionBoolean(app, "incoming_calls_to_remind", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitForLoad(activity, 4);
        // The first launch opens GuideActivity. The open() at the end starts no activity, which
        // shows the guide appears only once.
        Intent guide = shadowApp.getNextStartedActivity();
        assertEquals(com.torterio.simcontacts.setting.GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(RemindService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.main_sim_contacts_pro_layout).performClick();
        assertEquals("market://details?id=com.torterio.pro.simcontacts", nextStartedActivity().getDataString());

        // The add happens while the main screen is paused. On resume the screen must reload,
        // showing five rows with Amy second in name order.
        controller.pause();
        Intent add = new Intent(app, EditActivity.class).putExtra("is_add", true);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name_edittext)).setText("Amy");
        ((EditText) edit.findViewById(R.id.edit_phone_edittext)).setText("0155500");
        edit.findViewById(R.id.edit_done_btn).performClick();
        controller.resume();
        waitForLoad(activity, 5);
        assertEquals("Amy 0155500", rows(activity).get(1));

        // Clears what earlier steps started, so the null below concerns only the second launch.
        shadowApp.clearNextStartedActivities();
        open();
        assertNull(shadowApp.getNextStartedActivity());
    }
}
