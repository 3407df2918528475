/*
 * Finds the app's launcher activities through the package manager and builds each with Robolectric
 * setup. For each one it prints the title and every visible non-empty text, then draws the decor
 * view into a bitmap saved as a PNG named after the class. Native graphics mode makes drawing
 * produce real pixels. The class does not extend AppTestBase, so the database singleton is not
 * reset.
 */
package com.solnerex.toeicungdung;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: on Robolectric the launcher is the host's part, so this starts every launcher entry
 * that the manifest declares, prints the texts each screen shows and saves a picture of it to
 * target/screens/<Activity>.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void startLauncherEntries() throws Exception {
        // setPackage limits the query to this app's own launcher entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, and a directory that already exists is fine.
        dir.mkdirs();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            // asSubclass throws ClassCastException for a declared entry that is not an Activity.
            Class<? extends Activity> c = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(c).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + c.getSimpleName() + ": " + activity.getTitle());
            printTexts(root);
            // Needs a laid-out decor view, because createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, c.getSimpleName() + ".png"))) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Walks the tree depth-first. Visibility is checked only on each TextView itself, and the walk
     * enters every group whatever its visibility.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
