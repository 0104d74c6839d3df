package com.quadavio.airline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the app as its launcher does, under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    ActivityController<KeypadActivity> app;

    /** Opens KeypadActivity and waits until its first start has seeded the table. */
    KeypadActivity startApp() throws InterruptedException {
        app = Robolectric.buildActivity(KeypadActivity.class).setup();
        for (int i = 0; i < 250 && dao().countOf() == 0; i++) {
            Thread.sleep(20);
        }
        idle();
        return app.get();
    }

    /** Hands an intent to the running app, as Android does to a singleTop activity. */
    void newIntent(Intent intent) {
        app.pause();
        app.get().onNewIntent(intent);
        app.resume();
        idle();
    }

    static RuntimeExceptionDao<Identvalue, Integer> dao() {
        return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class)
                .getIdentvalueDao();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** OpenHelperManager keeps its helper in a static field, which outlives each test's files. */
    @After
    public void closeDatabase() {
        OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).close();
        OpenHelperManager.setHelper(null);
    }
}
