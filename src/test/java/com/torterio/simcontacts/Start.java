/*
 * Parses a contacts file into alternating name and number strings, loads them onto the SIM through
 * SimTestSupport, and builds MainActivity as the tests do. After waiting for the load, it prints
 * either the visible tip or one line per row. It then renders the decor view into a bitmap and
 * writes it as a PNG.
 */
package com.torterio.simcontacts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torterio.simcontacts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (see README): puts the contacts of a file of "name,number" lines on the SIM stand-in,
 * grants the contacts permissions, opens the launcher as a phone would, prints what the screen
 * shows and saves it as target/start.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        List<String> pairs = new ArrayList<>();
        // An unset contacts property passes null to Paths.get, which throws before anything runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("contacts")))) {
            // Splitting at the last comma keeps commas inside names: "Lee, Jo,0155501" gives name
            // "Lee, Jo" and number "0155501". A line with no comma (-1) or one starting with a
            // comma (0) is skipped.
            int comma = line.lastIndexOf(',');
            if (comma > 0) {
                pairs.add(line.substring(0, comma).trim());
                pairs.add(line.substring(comma + 1).trim());
            }
        }
        SimTestSupport.phoneWithSim(pairs.toArray(new String[0]));
        SimTestSupport.grantContacts();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The SIM is read off the main thread, so the views are only read once waitForLoad
        // returns.
        SimTestSupport.waitForLoad(activity);

        ListView list = activity.findViewById(R.id.list_view);
        TextView tips = activity.findViewById(R.id.error_tips_view);
        System.out.println("== SIM Contacts screen ==");
        // A visible tip replaces the rows, so only one of the two is printed.
        if (tips.getVisibility() == View.VISIBLE) {
            System.out.println(tips.getText());
        } else {
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(SimTestSupport.rowText(list, i));
            }
        }

        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode lets the drawn pixels be real, and createBitmap throws if the decor
        // view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/start.png ==");
    }
}
