/*
 * Robolectric test of the shared UI layer. It initializes DriveKitUI with the app's colors and
 * fonts and checks they resolve from app resources, then routes an analytics event through a
 * listener. It also checks the date and number formatting helpers, the text and color of a safety
 * gauge, and a layout-based alert dialog whose positive button runs its callback.
 */
package com.melnebex.drivekit.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableString;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.config.ColorConfig;
import com.melnebex.config.FontConfig;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey;
import com.melnebex.drivekit.common.ui.analytics.DriveKitAnalyticsListener;
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration;
import com.melnebex.drivekit.common.ui.component.GaugeIndicator;
import com.melnebex.drivekit.common.ui.extension.DKDateUtils;
import com.melnebex.drivekit.common.ui.extension.DKDoubleUtils;
import com.melnebex.drivekit.common.ui.utils.DKAlertDialog;
import com.melnebex.drivekit.common.ui.utils.DKDatePattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DriveKitUITest {

    @Test
    public void appColorsFontsAndAnalyticsReachTheSdkScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // ColorConfig reads from the application, so the colors asserted below come from the app's
        // own resources.
        DriveKitUI.INSTANCE.initialize(new ColorConfig(app), new FontConfig());
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), DriveKitUI.INSTANCE.getColors().primaryColor());
        assertEquals(ContextCompat.getColor(app, R.color.dkCriticalColor), DriveKitUI.INSTANCE.getColors().criticalColor());
        assertEquals(R.font.custom, DriveKitUI.INSTANCE.getFonts().secondaryFont());

        Map<DKAnalyticsEventKey, Object> received = new HashMap<>();
        DriveKitUI.INSTANCE.configureAnalytics(new DriveKitAnalyticsListener() {
            @Override
            public void trackScreen(String screen, String className) { }

            @Override
            public void trackEvent(DKAnalyticsEvent event, Map<DKAnalyticsEventKey, ?> parameters) {
                // Only the parameters are kept; trackEvent reaching this point before the assert
                // below shows the event is delivered synchronously.
                received.putAll(parameters);
            }
        });
        DriveKitUI.INSTANCE.trackEvent(DKAnalyticsEvent.TRIP_OPEN, Collections.singletonMap(DKAnalyticsEventKey.ITIN_ID, "itin"));
        assertEquals("itin", received.get(DKAnalyticsEventKey.ITIN_ID));

        Calendar calendar = Calendar.getInstance();
        // The calendar and the formatter both use the default time zone, so 09:05 local comes out
        // as "09h05".
        calendar.set(2024, Calendar.MARCH, 4, 9, 5);
        assertEquals("09h05", DKDateUtils.formatDate(calendar.getTime(), DKDatePattern.HOUR_MINUTE_LETTER));
        // A whole number loses its decimal part: 7.0 becomes "7".
        assertEquals("7", DKDoubleUtils.removeZeroDecimal(7.0));

        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        GaugeIndicator gauge = new GaugeIndicator(activity);
        // The value 9.7 is shown as its own text; the same score maps to the excellent gauge color
        // asserted below.
        gauge.configure(9.7, new GaugeConfiguration.SAFETY(9.7), 1);
        assertEquals("9.7", gauge.getText().toString());
        // The extra text replaces the number, so the gauge shows "-" instead of 11.
        gauge.configure(11, new GaugeConfiguration.SAFETY(11), 1, new SpannableString("-"));
        assertEquals("-", gauge.getText().toString());
        assertEquals(R.color.dkGaugeExcellent, new GaugeConfiguration.SAFETY(9.7).getColor());
        // Layout gives the view a 100x100 size before draw renders it onto a bitmap-backed canvas;
        // the test only needs the draw to finish.
        gauge.layout(0, 0, 100, 100);
        gauge.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        // A one-element array lets the click lambda set a flag that the test reads afterwards.
        boolean[] clicked = {false};
        AlertDialog dialog = new DKAlertDialog.LayoutBuilder().init(activity)
                .layout(android.R.layout.simple_list_item_1)
                .cancelable(false)
                .positiveButton("ok", (d, which) -> clicked[0] = true)
                .show();
        assertNotNull(dialog.findViewById(android.R.id.text1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click queued on the main looper before the flag is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(clicked[0]);
    }
}
