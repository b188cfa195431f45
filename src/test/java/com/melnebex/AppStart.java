package com.melnebex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnebex.view.login.activity.LoginChooserActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.AppStartEndpoints;
import localserver.LocalServer;

/**
 * The start command (README): starts the local server, then the program as its host does under
 * Robolectric: the Application of the manifest (as TestMelneBexApplication, which sets WorkManager
 * up as the host's content provider does), its launcher activity, and each activity that one starts
 * in turn; prints what the screen shows. On the log-in screen it logs in as a driver that the
 * server holds with a car (arguments: e-mail and password, by default driver@example.com and
 * password), the permissions asked being granted, and prints the home screen.
 * Run by main() through JUnitCore.
 */
public class AppStart {

    static String email = "driver@example.com";
    static String password = "password";

    public static void main(String[] args) {
        if (args.length == 2) {
            email = args[0];
            password = args[1];
        }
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
                LocalServer.Driver driver = AppStartEndpoints.addDriver(server, "drivmeup-app-key", email, password);
                AppStartEndpoints.addCar(driver, "My car", null);
                Activity activity = follow(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
                if (activity instanceof LoginChooserActivity) {
                    System.out.println("Logging in as " + email);
                    shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
                            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
                    shadowOf(application.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(application.getPackageName(), true);
                    ((EditText) activity.findViewById(R.id.edit_text_login_email)).setText(email);
                    ((EditText) activity.findViewById(R.id.edit_text_login_password)).setText(password);
                    activity.findViewById(R.id.button_login).performClick();
                    for (int i = 0; i < 3000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                        shadowOf(Looper.getMainLooper()).idle();
                        Thread.sleep(10);
                    }
                    follow(shadowOf(activity).getNextStartedActivity());
                }
            } finally {
                server.stop();
            }
        }

        /** Starts the screen, then each one it starts in turn; prints the last one and returns it. */
        private static Activity follow(Intent intent) throws Exception {
            Activity activity = null;
            for (int i = 0; i < 10 && intent != null; i++) {
                System.out.println("Starting " + intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            print(activity.getWindow().getDecorView());
            return activity;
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
