/*
 * Finds the launcher activity through the package manager instead of naming it, runs it through
 * its full lifecycle, and walks the resulting view tree depth first, printing only the visible
 * views.
 */
package com.garrovik.sharma20210201.survival;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's run command. It opens the app's launcher screen in Robolectric, as
 * Android would from its launcher, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void openTheLauncherScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent's component names the activity class, and asSubclass fails at once if
        // that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start and resume, so the printed layout is the one a user would
        // see.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Opened " + screen.getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views print their text and any hint, groups only recurse at the same indent so the
        // output stays flat, and any other view prints just its class name.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else {
            System.out.println(indent + view.getClass().getSimpleName());
        }
    }
}
