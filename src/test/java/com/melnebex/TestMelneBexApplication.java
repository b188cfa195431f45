package com.melnebex;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.melnebex.utils.AppPreferencesUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

/**
 * The manifest's MelneBexApplication as Robolectric starts it (it takes Test + the application's
 * name when that class exists): Robolectric starts no ContentProvider, so WorkManager, which the
 * app and the SDK use from their start on, is set up here as its provider would, running its work
 * at once. Each test is a new start of the app, so the preferences singleton kept from an earlier
 * test's application is dropped first.
 */
public class TestMelneBexApplication extends MelneBexApplication {

    @Override
    public void onCreate() {
        try {
            Field preferences = AppPreferencesUtils.class.getDeclaredField("INSTANCE");
            preferences.setAccessible(true);
            preferences.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Executor direct = Runnable::run;
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, new Configuration.Builder().setExecutor(direct).build(),
                new WorkManagerTaskExecutor(direct), true));
        super.onCreate();
    }
}
