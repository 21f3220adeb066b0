package org.evledor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.evledor.BL.DatabaseServices;
import org.evledor.entities.EventContext;

/** What the tests share: a fresh process state before each test, and waiting for background work. */
final class AppHarness {

    private AppHarness() {
    }

    /** Clears the static state that a new process starts without (shared accessor, context). */
    static void freshProcess() throws Exception {
        for (Field field : new Field[] {DatabaseServices.class.getDeclaredField("sqlDataAccess"),
                EventContext.class.getDeclaredField("CurrentUser"),
                EventContext.class.getDeclaredField("CurrentUserName"),
                EventContext.class.getDeclaredField("CurrentEvent")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        EventContext.GetPermittedEvents().clear();
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
