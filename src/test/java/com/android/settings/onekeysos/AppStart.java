/*
 * Drives every launcher activity of the app under Robolectric and dumps each one for inspection
 * rather than asserting anything. Native graphics mode lets the views draw real pixels. start()
 * asks the package manager which activities answer the launcher intent, then builds and sets up
 * each one and drains the main looper. It hands the window's root view to printTexts, which walks
 * the tree depth first, and then draws that view into a bitmap that is saved as a PNG.
 */
package com.android.settings.onekeysos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.ContactsStandIn;

/**
 * The start, not a test: opens each launcher screen that the manifest lists, as the launcher
 * would, prints the texts it shows and writes a picture of it to target/NAME.png.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The contacts authority is registered before any screen opens, so a screen that queries
        // the phone's contacts reaches ContactsStandIn rather than finding no provider.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // setPackage limits the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(context, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
            // Setup alone can leave posted work pending; idling the main looper lets it run, so
            // the texts and the picture show the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + info.loadLabel(pm) + " (" + info.activityInfo.name + ")");
            printTexts(root);
            // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
            // alpha.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            String file = "target/" + activity.getClass().getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, because the return
        // comes before the child loop.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with non-empty text prints that text. Otherwise its content description, if it
        // has one, prints in brackets, so image-only views still appear in the dump.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("   [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
