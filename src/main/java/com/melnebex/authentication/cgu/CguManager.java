/*
 * Fetches the terms-of-use text from the API and keeps the latest copy in one app-private file.
 * getCgu sends the API key and the caller's version number. When the server reports that the
 * caller is not up to date, the content is written to the file before the listener is told of
 * success. getCguFromFile and hasLocalCgu read that same file back, so they see content only after
 * such a response has been saved.
 */
package com.melnebex.authentication.cgu;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class CguManager {

    /**
     * Name of the private file shared by the save and read paths; renaming it leaves any copy
     * already stored unreachable.
     */
    private static final String CGU_FILENAME = "cgudrivmeup";

    /**
     * getCgu reports each request through success or error; error receives the int code mapped by
     * NetworkingErrorManager.
     */
    public interface CguListener {
        void success(CguResponse response);

        void error(int errorCode);
    }

    /**
     * The version is sent as the version parameter. The file is written on the response path
     * before success is called, so a listener can read it back at once.
     */
    public void getCgu(final String apiKey, final Context context, int version, final CguListener cguListener) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("MelneBex-API-Key", apiKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(version));

        GetRequest<CguResponse> request = new GetRequest<>("https://api.example/v2/customer/cgu",
                CguResponse.class, response -> {
            if (!response.isUptodate()) {
                saveCguInFile(context, response);
            }
            cguListener.success(response);
        }, (VolleyError error) -> cguListener.error(NetworkingErrorManager.manageError(error)), params, headers, context);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    private void saveCguInFile(Context context, CguResponse response) {
        try {
            // Deleting first removes the older copy even if the new open or write then fails; any
            // failure is only logged, so getCgu still reports success.
            context.deleteFile(CGU_FILENAME);
            FileOutputStream outputStream = context.openFileOutput(CGU_FILENAME, Context.MODE_PRIVATE);
            try {
                // Written with the platform default charset, which the reader in getCguFromFile
                // also uses.
                outputStream.write(response.getContent().getBytes());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            Log.e("MelneBex lib", "Couldn't save CGU file");
        }
    }

    /**
     * Returns null when the file does not exist; read errors after opening are thrown as
     * IOException.
     */
    public String getCguFromFile(Context context) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput(CGU_FILENAME);
        } catch (FileNotFoundException e) {
            // if file doesn't exist
        }

        if (inputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;
            StringBuilder stringBuilder = new StringBuilder();

            try {
                // readLine strips line terminators and they are not re-added, so stored text
                // "a\nb" comes back as "ab".
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
            } finally {
                inputStream.close();
            }

            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * True whenever the file can be opened, even if it is empty (the read then returns an empty
     * string); any exception while reading counts as no local copy.
     */
    public boolean hasLocalCgu(Context context) {
        try {
            String file = getCguFromFile(context);
            return file != null;
        } catch (Exception e) {
            return false;
        }
    }
}
