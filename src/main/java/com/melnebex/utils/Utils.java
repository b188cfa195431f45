/*
 * Stateless formatting helpers: durations in hours or seconds become text, bitmaps go to and from
 * Base64 PNG, the toolbar title view is read by reflection, and strings and numbers get small
 * display tweaks.
 */
package com.melnebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

/**
 * Utils class that hold all kind of useful method.
 */
public class Utils {

    /**
     * Convert hour in decimal to a string formated
     * @param duration the hour in a double.
     * @return string formated. Exemple: 2h48
     */
    public static String convertHourToString(double duration) {

        String formatedDuration = "";
        // The fractional hour becomes minutes rounded up, so 2.8 gives 48 and "2h48"; 0.5 gives
        // "30 min", a whole 3.0 gives "3h", and single-digit minutes are zero-padded.
        double rest = 60*(duration - (int)duration);
        int minutes = (int)Math.ceil(rest);

        if(minutes > 0) {
            formatedDuration = (minutes >= 10 ? String.valueOf(minutes) : "0" +String.valueOf(minutes));
        }

        return ((int)duration == 0 ? formatedDuration + " min" :
                (int)duration +"h"+formatedDuration);
    }

    public static String convertSecondeToString(double duration, boolean chrono, boolean update) {

        String formatedDuration = "";
        // Seconds past the minute only matter when update is true, which rounds a partial minute
        // up.
        int rest = (int)(duration % 60);
        int minutes = (int)(duration / 60);
        if((rest > 0) && (update))
            minutes++;

        int h = 0;
        if(minutes >= 60) {
            h = minutes / 60;
            minutes = minutes - (h * 60);
        }
        // Example: 3725 s with update gives 63 minutes, then "1h03", or "01:03" in chrono mode;
        // 125 s without update or chrono gives "2 min", and with chrono "00:02".
        if((h == 0) && (chrono) ){
            formatedDuration += "" +"00"+":";
        }else if(h > 0) {
            formatedDuration += (chrono ? (h < 10  ? ""+"0"+h+":" : h+":") :  h+"h");
        }

        if(minutes > 0) {
            if (minutes < 10 && (h != 0 || chrono)) {
                formatedDuration += "0"+String.valueOf(minutes);
            } else {
                formatedDuration += String.valueOf(minutes);
                if(h == 0)
                    formatedDuration += " min";
            }
        }  else if(minutes == 0) {
            formatedDuration += ""+"00";
        }

        return formatedDuration;
    }

    public static String convertSecondeToStringWithSeconde(double duration) {

        String formatedDuration = "";

        int minutes = (int)(duration / 60);
        // Fractional seconds are truncated; 3725 gives "1h02min05s", 65 gives "1min05s" and 0
        // gives an empty string.
        int rest = (int)(duration - minutes * 60);

        int h = 0;
        if(minutes >= 60) {
            h = minutes / 60;
            minutes = minutes - (h * 60);
        }

        if(h > 0) {
            formatedDuration += h+"h";
        }

        if(minutes > 0) {
            formatedDuration += (minutes < 10 && (h != 0 ) ? "0"+String.valueOf(minutes) : String.valueOf(minutes)) + "min";
        }

        if(rest > 0) {
            formatedDuration += (rest < 10 && (minutes != 0 || h != 0) ? "0"+String.valueOf(rest) : String.valueOf(rest)) + "s" ;
        }

        return formatedDuration;
    }

    public static TextView getActionBarTextView(Toolbar toolbar) {

        TextView titleTextView = null;

        try {
            // getDeclaredField looks only at the exact runtime class, so for a Toolbar subclass
            // the lookup fails and null is returned after logging.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(toolbar);
        } catch (NoSuchFieldException e) {
            Log.e("getActionBarTextView", "NoSuchFieldException", e);
        } catch (IllegalAccessException e) {
            Log.e("getActionBarTextView", "IllegalAccessException", e);
        }
        return titleTextView;
    }

    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; Base64.DEFAULT wraps the
        // output in lines, which decoding with flag 0 accepts.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }


    public static String capitalizeFirstLetter(String string) {
        // Needs at least one character; only the first is uppercased, using the default locale.
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }


    public static String removeZeroDecimal(double value) {
        // Keeps at most one decimal: 2.0 gives "2" and 3.14 gives "3.1"; the decimal separator
        // follows the default locale.
        DecimalFormat decim = new DecimalFormat("0.#");
        return decim.format(value);
    }

}
