/*
 * Pins the duration strings built from hours and from seconds, and checks that a bitmap keeps its
 * size and a set pixel after a round trip through its Base64 form.
 */
package com.melnebex.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void durationsAreWrittenAsTheAppShowsThem() {
        assertEquals("2h30", Utils.convertHourToString(2.5));
        assertEquals("15 min", Utils.convertHourToString(0.25));
        // 3725 s is 1 h 2 min 5 s, yet both of these forms expect 03 for the minutes, while the
        // form with seconds below keeps 02.
        assertEquals("1h03", Utils.convertSecondeToString(3725, false, true));
        assertEquals("01:03", Utils.convertSecondeToString(3725, true, true));
        assertEquals("1h02min05s", Utils.convertSecondeToStringWithSeconde(3725));
    }

    @Test
    public void aBitmapSurvivesItsBase64Form() {
        Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        image.setPixel(1, 2, Color.RED);
        Bitmap decoded = Utils.decodeBase64(Utils.encodeTobase64(image));
        assertEquals(4, decoded.getWidth());
        assertEquals(Color.RED, decoded.getPixel(1, 2));
    }
}
