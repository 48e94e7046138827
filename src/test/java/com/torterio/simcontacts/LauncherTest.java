package com.torterio.simcontacts;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.torterio.simcontacts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    static String rowText(ListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.list_item_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.list_item_number)).getText();
    }

    @Test
    public void launcherListsTheSimContactsByName() throws Exception {
        SimTestSupport.phoneWithSim("zoe", "222", "Adam", "111");
        SimTestSupport.grantContacts();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SimTestSupport.waitForLoad(activity);

        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getCount());
        assertEquals("Adam 111", rowText(list, 0));
        assertEquals("zoe 222", rowText(list, 1));
    }
}
