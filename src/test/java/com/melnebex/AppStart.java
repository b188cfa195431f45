package com.melnebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * The start command (README): starts the local server, then the program as its host does under
 * Robolectric: the Application of the manifest, its launcher activity, and each activity that
 * one starts in turn; prints what the last screen shows. Run by main() through JUnitCore.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {

        @Test
        public void start() throws Exception {
            LocalServer server = new LocalServer().start();
            try {
                Application application = RuntimeEnvironment.getApplication();
                System.out.println("Application: " + application.getClass().getName());
                Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
                Activity activity = null;
                for (int i = 0; i < 10 && intent != null; i++) {
                    System.out.println("Starting " + intent.getComponent().getClassName());
                    activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
                print(activity.getWindow().getDecorView());
            } finally {
                server.stop();
            }
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof EditText) {
                System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
