/*
 * Reads a raw resource as lines, splits each on commas and trims the fields through StringUtils,
 * returning one array per line in file order; read or close failures become RuntimeExceptions.
 */
package com.melnebex.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for media.
 */


public class MediaUtils {

    /**
     * Read and parse a CSV file.
     * @param context:        context.
     * @param resourceKeyCSV: id R.raw csv file.
     * @return an array of string array.
     */
    public static List<String[]> readCSVFile(Context context, int resourceKeyCSV) {

        InputStream inputStream = context.getResources().openRawResource(resourceKeyCSV);
        List<String[]> resultList = new ArrayList<>();
        String line;
        String[] row;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while ((line = reader.readLine()) != null) {
                // Plain split: quotes are not honoured, and trailing empty fields are dropped, so
                // "a,b,," gives two fields.
                row = line.split(",");
                resultList.add(StringUtils.trimStringArray(row));
            }
        } catch (IOException e) {
            throw new RuntimeException("Error in reading CSV file: " + e);
        } finally {
            try {
                // Closing the raw stream in finally runs both on success and after a read failure.
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: " + e);
            }
        }
        return resultList;
    }

}
