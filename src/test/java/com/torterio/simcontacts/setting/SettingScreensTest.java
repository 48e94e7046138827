/*
 * Exercises the settings screens under Robolectric by clicking their entries and checking the
 * intents they start, the toasts they show and the reminder preference they save. Started
 * activities and services are taken one at a time from Robolectric's queues, so each check
 * consumes what it reads. With activity checking turned on, an intent that no activity resolves
 * fails, which is how the mail tests reach their toasts.
 */
package com.torterio.simcontacts.setting;

import static com.torterio.simcontacts.SimTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torterio.simcontacts.R;
import com.torterio.simcontacts.RemindService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Works only for clicks that start an activity at once; otherwise the intent returned is
     * whatever is next in the queue.
     */
    private Intent clickAndNext(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return nextStartedActivity();
    }

    private boolean reminderSaved() {
        // A missing key counts as off.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("incoming_calls_to_remind", false);
    }

    @Test
    public void settingsShowTheVersionAndOpenEachEntry() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3.1.32", ((TextView) activity.findViewById(R.id.version_value_text)).getText().toString());

        assertEquals(GeneralActivity.class.getName(),
                clickAndNext(activity, R.id.activity_setting_general_textview).getComponent().getClassName());
        assertEquals(GuideActivity.class.getName(),
                clickAndNext(activity, R.id.activity_setting_guide_textview).getComponent().getClassName());
        assertEquals("http://studio.example", clickAndNext(activity, R.id.activity_setting_web_textview).getDataString());
        assertEquals("http://twitter.com/examplestudio",
                clickAndNext(activity, R.id.activity_setting_twitter_textview).getDataString());
        assertEquals("http://facebook.com/examplestudio",
                clickAndNext(activity, R.id.activity_setting_facebook_textview).getDataString());
        Intent mail = clickAndNext(activity, R.id.activity_setting_email_textview);
        assertEquals("mailto:support@studio.example", mail.getDataString());
        // The subject is the app name followed directly by the version.
        assertEquals("SIM Contacts3.1.32", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("market://details?id=com.torterio.pro.simcontacts",
                clickAndNext(activity, R.id.activity_setting_support_textview).getDataString());
        // The share entry starts a chooser, so the text is read from the intent wrapped in
        // EXTRA_INTENT.
        Intent share = clickAndNext(activity, R.id.activity_setting_share_textview).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));

        // From here on, a mail intent that nothing can handle fails, and the screen is expected to
        // show the mail_not_configured toast instead of failing.
        shadowApp.checkActivities(true);
        activity.findViewById(R.id.activity_setting_email_textview).performClick();
        assertEquals(app.getString(R.string.mail_not_configured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generalReminderSwitchIsSavedAndStartsTheServiceOnlyWhenOn() {
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        ImageView checkbox = activity.findViewById(R.id.activity_general_reminder_checkbox_image);
        // The image resource is recorded before the click, so the unchecked state can be checked
        // afterwards.
        int off = shadowOf(checkbox.getDrawable()).getCreatedFromResId();
        activity.findViewById(R.id.activity_general_reminder_layout).performClick();
        assertTrue(reminderSaved());
        // Turning the reminder on saves true and starts RemindService.
        assertEquals(RemindService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.setting_checkbox_checked, shadowOf(checkbox.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.setting_checkbox_normal, off);

        activity.findViewById(R.id.activity_general_reminder_layout).performClick();
        assertFalse(reminderSaved());
        // The start made by the first click was already taken from the queue, so null means the
        // second click, which turns the reminder off, started nothing.
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void olderSettingsReminderSwitchIsSavedAndStartsTheServiceOnlyWhenOn() {
        // The fully qualified name is needed because another SettingActivity exists in this
        // package. Both screens write the same preference key.
        com.torterio.simcontacts.SettingActivity activity =
                Robolectric.buildActivity(com.torterio.simcontacts.SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_reminder_layout).performClick();
        assertTrue(reminderSaved());
        assertEquals(RemindService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.setting_reminder_layout).performClick();
        assertFalse(reminderSaved());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void guideShowsTheGuideAndTheBackControlEndsGeneral() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        guide.getWindow().getDecorView().findViewsWithText(shown, app.getString(R.string.guide_text),
                View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the guide carries the guide text.
        assertEquals(1, shown.size());
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        androidx.appcompat.widget.Toolbar toolbar = general.findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.general), toolbar.getTitle().toString());
        // The navigation button is an ImageButton child of the Toolbar; every such child is
        // clicked, and General is expected to finish.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(general.isFinishing());
    }

    @Test
    public void supportRatesTheAppAndMailsFeedback() throws Exception {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        assertEquals("market://details?id=com.torterio.simcontacts",
                clickAndNext(activity, R.id.support_five_star_support).getDataString());
        Intent mail = clickAndNext(activity, R.id.support_feedback_layout);
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // The subject here names the Pro app, with a space before the version.
        assertEquals("SIM Contacts Pro 3.1.32", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowApp.checkActivities(true);
        // With no activity resolving the mail intent, the screen is expected to show the
        // no_email_account toast instead.
        activity.findViewById(R.id.support_feedback_layout).performClick();
        assertEquals(app.getString(R.string.no_email_account), ShadowToast.getTextOfLatestToast());
    }
}
