/*
 * startWork queues a Volley GET request and returns a future completed from the response or error
 * callback, so the work stays running until an answer arrives. The URL is the VERSIONS_CHECKER
 * format filled in with the build's technical name. A failed request returns failure, not retry,
 * so WorkManager does not repeat that run.
 */
package com.melnebex.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.melnebex.BuildConfig;
import com.melnebex.authentication.Constant;
import com.melnebex.authentication.versionsChecker.VersionsCheckerResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.VersionsCheckerUtils;

/**
 * Daily: asks the backend for the app's published versions and hands them to
 * VersionsCheckerUtils, which tells the driver about an update.
 */
public class VersionsCheckerWorker extends ListenableWorker {

    public VersionsCheckerWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            Context context = getApplicationContext();
            VolleyManager.getInstance(context).addToRequestQueue(new GetRequest<VersionsCheckerResponse>(
                    String.format(Constant.VERSIONS_CHECKER, BuildConfig.TECHNICAL_NAME), VersionsCheckerResponse.class,
                    response -> {
                        VersionsCheckerUtils.handleVersions(context, response);
                        // Success is reported once the versions have been handled, whether or not
                        // they call for an update.
                        completer.set(Result.success());
                    },
                    error -> completer.set(Result.failure()), null, null, context));
            // The returned string only labels the future in its toString for debugging.
            return "versions checker";
        });
    }
}
