package com.raltalor;

import android.app.Activity;
import android.os.Looper;

import com.raltalor.application.ApplicationData;
import com.raltalor.utils.ActivityUtil;
import com.squareup.okhttp.Interceptor;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.lang.reflect.Field;

import standin.Backend;
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in backend that the app is pointed at, and the app's
 * singletons cleared, since Robolectric keeps static state from one test to the next while each
 * test gets a new Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    private Interceptor noNetwork;

    @Before
    public void startBackend() {
        backend = StandIn.start();
    }

    /**
     * Closes the screens still open, so that their pollers stop, and clears the singletons, so
     * that the next test's Application starts clean.
     */
    @After
    public void stopBackend() throws Exception {
        // Runs pending main-thread work first, so screens it opens are on the stack before the
        // closing loop.
        shadowOf(Looper.getMainLooper()).idle();
        // The loop ends only when destroying the top screen takes it off ActivityUtil's stack.
        for (Activity open; (open = ActivityUtil.getInstance().getTop()) != null; ) {
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(open);
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(open);
        }
        // The pollers' stop messages, posted by onPause, run here.
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
        // The OkHttp client lives in a static singleton and outlives the test, so the failing
        // interceptor must come off.
        OkHttpUtils.getInstance().getOkHttpClient().interceptors().remove(noNetwork);
        // Each listed class's static field of its own type is set to null, so its getInstance
        // builds a new one for the next Application.
        for (String name : new String[]{"utils.ActivityUtil", "utils.SharedPreferencesUtil", "utils.db.DBUtil",
                "utils.PermissionUtil", "utils.image.ImageUtil", "utils.PushUtil"})
            clear(Class.forName("com.raltalor." + name));
        // ApplicationData is replaced with a new instance rather than nulled.
        Field data = Class.forName("com.raltalor.application.ApplicationData$Holder").getDeclaredField("singleton");
        data.setAccessible(true);
        data.set(null, newData());
    }

    /** From now on the app's requests to paths ending in path fail as with no network; null ends that. */
    protected void noNetwork(String path) {
        // Removes any earlier interceptor first, so only the latest path fails. With null, the new
        // one is made but never added.
        OkHttpUtils.getInstance().getOkHttpClient().interceptors().remove(noNetwork);
        noNetwork = chain -> {
            if (chain.request().httpUrl().encodedPath().endsWith(path))
                throw new IOException("no network");
            return chain.proceed(chain.request());
        };
        if (path != null)
            OkHttpUtils.getInstance().getOkHttpClient().interceptors().add(noNetwork);
    }

    private static void clear(Class<?> type) throws Exception {
        // Only static fields whose type is the class itself are cleared. Other static state is
        // kept.
        for (Field field : type.getDeclaredFields())
            if (field.getType() == type && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
    }

    private static ApplicationData newData() throws Exception {
        java.lang.reflect.Constructor<ApplicationData> c = ApplicationData.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
