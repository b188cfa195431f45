/*
 * Streams the bytes at the URL into a temporary file in the app's files directory on the
 * background thread, then renames it onto the final file. If the download fails, any earlier logo
 * file is left untouched. The path is written to the default shared preferences only after the
 * rename succeeds. The listener runs on the main thread from onPostExecute whatever the result, so
 * a caller must read the preference to learn whether a logo exists.
 */
package com.melnebex.view.home.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melnebex.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the customer's logo (client data "logourl") into the app's files and stores its path
 * under {@link Constants#LOGO_KEY_PREF}; the listener is called once when the task ends, loaded or not.
 */
public class LogoLoaderTask extends AsyncTask<Void, Void, Boolean> {

    public interface Listener {
        void onLogoLoaded();
    }

    private static final String LOGO_FILENAME = "logo";

    private final String url;
    private final Context context;
    private final Listener listener;

    public LogoLoaderTask(String url, Context context, Listener listener) {
        this.url = url;
        // The application context is kept rather than the caller's, so a running background task
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File logo = new File(context.getFilesDir(), LOGO_FILENAME);
        File temp = new File(context.getFilesDir(), LOGO_FILENAME + ".tmp");
        // Try-with-resources closes both streams before the rename below. Any failure, from the
        // network or the disk, deletes the partial temp file and reports false.
        try (InputStream input = new URL(url).openStream(); OutputStream output = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("MelneBex App", "Unable to load the logo", e);
            temp.delete();
            return false;
        }
        // renameTo returns false instead of throwing. In that case the temp copy is removed and no
        // preference is written.
        if (!temp.renameTo(logo)) {
            temp.delete();
            return false;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Constants.LOGO_KEY_PREF, logo.getAbsolutePath()).apply();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        // Called for both outcomes; the Boolean result is ignored.
        listener.onLogoLoaded();
    }
}
