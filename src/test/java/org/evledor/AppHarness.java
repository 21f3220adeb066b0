/*
 * Static helpers shared by the Robolectric tests. freshProcess runs first in each setUp and resets
 * the app's static state. startBackend brings up a BackendServer on the port of the app's backend
 * URL. waitFor pumps the main looper while background work finishes.
 */
package org.evledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.EventContext;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: a fresh process state before each test, and waiting for background work. */
final class AppHarness {

    private AppHarness() {
    }

    /**
     * Clears the static state that a new process starts without (shared accessor, context, push handler).
     * AppCompat's TintResources load framework drawable classes through the system class loader,
     * which on a device holds the framework; here it holds a second, uninstrumented copy, so each
     * activity's resources are pointed at Robolectric's loader before the activity is created.
     */
    static void freshProcess() throws Exception {
        Field loader = Resources.class.getDeclaredField("mClassLoader");
        loader.setAccessible(true);
        // A dynamic proxy implements the callback interface, so only onActivityPreCreated needs
        // code; every other method returns null, which fits their void return types.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                (Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(AppHarness.class.getClassLoader(),
                        new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                            if (method.getName().equals("onActivityPreCreated")) {
                                loader.set(((Activity) args[0]).getResources(), AppHarness.class.getClassLoader());
                            }
                            return null;
                        }));
        // Nulling these statics mimics a cold start; the permitted-events list is emptied in place
        // because it is reached through its getter.
        for (Field field : new Field[] {DatabaseServices.class.getDeclaredField("sqlDataAccess"),
                EventContext.class.getDeclaredField("CurrentUser"),
                EventContext.class.getDeclaredField("CurrentUserName"),
                EventContext.class.getDeclaredField("CurrentEvent"),
                NotificationsManager.class.getDeclaredField("handler")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        EventContext.GetPermittedEvents().clear();
    }

    /** Starts the backend stand-in from its seed, where the app's backend setting points. */
    static BackendServer startBackend(Context context) throws Exception {
        return startBackend(context, context.getString(R.string.backend_key));
    }

    /** The same, answering only requests that carry the given key. */
    static BackendServer startBackend(Context context, String key) throws Exception {
        BackendServer backend = new BackendServer("stubs/backend-seed.json", key);
        // Retries every 100 ms for 1200 more tries, about two minutes, then rethrows the last
        // BindException; any other error propagates at once.
        for (int tries = 0; ; tries++) {
            try {
                // The port is taken from the app's backend URL resource, so the app's own requests
                // reach this server.
                return backend.start(URI.create(context.getString(R.string.backend_url)).getPort());
            } catch (BindException busy) {
                if (tries == 1200) {
                    throw busy;
                }
                Thread.sleep(100); // another run on this machine has the port for now
            }
        }
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of idle followed by a 50 ms sleep, about ten seconds, so
        // background threads can progress between rounds. On timeout it returns without failing,
        // and the caller's next assertion reports it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs results posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
