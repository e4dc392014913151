/*
 * Builds a Robolectric phone by registering launcher ResolveInfo entries with the shadow package
 * manager, then starts UninstallActivity with the same launcher intent and drains the main looper
 * so that posted work finishes. The shown tests always call install before launch, so every entry
 * is registered when the activity is set up. The start test parses -Dapps into install calls, then
 * reads the laid-out rows and renders the window's decor view.
 */
package com.cydanix.list;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the manifest's launcher activity in Robolectric on a stand-in phone, whose
 * installed apps -Dapps lists ("package:Label" each, ":system" after a system app, commas between),
 * prints each row shown and writes a PNG of the screen to target/screen.png. The tests use the
 * same phone. Run: mvn -q test -Dtest=Phone -Dapps=com.example.maps:Maps,com.example.mail:Mail
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /**
     * The same action and category are used both to register entries in install and to start the
     * activity in launch. The entries are registered against this intent, so a query built with
     * another action or category would not find them.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Installs an app with one launcher entry on the phone. */
    static void install(String packageName, String label, boolean system) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is derived from the package: com.example.maps gives
        // com.example.maps.MainActivity.
        info.activityInfo.name = packageName + ".MainActivity";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // FLAG_SYSTEM marks an app as a system app, as with Settings in the tests, which expect
        // such apps to be left off the list.
        info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcherIntent(), info);
    }

    /** Starts UninstallActivity as the launcher does and lets it lay out and load its ads. */
    static UninstallActivity launch() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is attached
        // and laid out before it is returned.
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class, launcherIntent()).setup().get();
        // Idling runs the Runnables posted to the main thread, including the stub ads' load
        // callbacks, so the banner and interstitial are already loaded when the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws IOException {
        // A missing -Dapps gives an empty string, which splits into one empty item with no colon,
        // so parts.length is 1 and nothing is installed. For example, com.example.mail:Mail:system
        // gives three parts and installs Mail as a system app, while any third part other than
        // system installs a normal app.
        for (String app : System.getProperty("apps", "").split(",")) {
            String[] parts = app.split(":");
            if (parts.length > 1) {
                install(parts[0], parts[1], parts.length > 2 && parts[2].equals("system"));
            }
        }
        UninstallActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.appList);
        // getChildCount counts only the rows the RecyclerView has laid out, so rows beyond the
        // screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("row: " + ((TextView) row.findViewById(R.id.appName)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.appPackageName)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only because launch laid it out, and createBitmap throws if
        // the width or height is 0. NATIVE graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // If the target folder does not exist in the working directory, this throws an
        // IOException. Try-with-resources closes the file either way.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
