/*
 * Resolves the launcher intent through the package manager and turns its component class name into
 * an Activity subclass. It then builds that activity through its full start lifecycle and drains
 * the main looper. Finally it walks the window's view tree depth first, printing the text of every
 * visible TextView.
 */
package com.jn.videoplayer.allformat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host here, Robolectric: opens the activity that the manifest marks
 * LAUNCHER and prints the texts that its screen shows. Not named like a test, so the test run
 * skips it; run it with: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity, so
        // the run stops there instead of building the wrong thing.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and makes the window visible, so the view tree is
        // laid out.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs tasks the activity posted while starting, so the printed texts are the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + screen.getName() + "; the screen shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so returning here skips both
        // INVISIBLE and GONE views and all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields extend TextView, so their labels and contents print too.
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        // A TextView is not a ViewGroup, so leaves end here and only groups recurse.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
