/*
 * Wraps one or two hr1 signal sources behind a single hr1. run() creates them, either inside the
 * constructor or on the km.a executor. A CountDownLatch released at the end of run() makes a, d
 * and g wait for creation, while b, c, e and f never wait. c and f queue their events in
 * pendingEvents until a source exists, and the next call that finds one replays the queue first.
 * signalType, fixed in the constructor, decides which sources are built and which one each call
 * uses.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.cl1;
import com.google.android.gms.internal.ads.cm;
import com.google.android.gms.internal.ads.d0_2;
import com.google.android.gms.internal.ads.ev2;
import com.google.android.gms.internal.ads.hr1;
import com.google.android.gms.internal.ads.im;
import com.google.android.gms.internal.ads.k11;
import com.google.android.gms.internal.ads.km;
import com.google.android.gms.internal.ads.q22;
import com.google.android.gms.internal.ads.tl;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class SignalCollector implements hr1, Runnable {
    /**
     * AtomicReference makes a source set on the executor thread visible to callers on other
     * threads.
     */
    private final AtomicReference<hr1> primarySignals = new AtomicReference<>();
    private final AtomicReference<hr1> secondarySignals = new AtomicReference<>();
    private final int signalType;
    private Context context;
    private im config;
    /**
     * Count of one, released in the finally block of run() even when creating a source throws.
     */
    private CountDownLatch signalsLatch;
    /**
     * Each entry is either a one-element array holding a MotionEvent from f or a three-element
     * array holding the ints from c.
     */
    private final List<Object[]> pendingEvents = new Vector<>();

    public SignalCollector(final Context context, final im config) {
        signalsLatch = new CountDownLatch(1);
        this.context = context;
        this.config = config;

        // Flag value 1 selects k11.b, 2 selects k11.c and any other value selects k11.a; for
        // example, 2 leads run() to build both sources.
        final int streaming = ev2.e().c(d0_2.i1);
        if (streaming != 1) {
            if (streaming != 2) {
                signalType = k11.a;
            } else {
                signalType = k11.c;
            }
        } else {
            signalType = k11.b;
        }

        final Boolean collectOffThread = ev2.e().c(d0_2.w1);
        // With this flag off and tl.w() false, run() executes inline, so the latch is already
        // released when the constructor returns; in every other case run() is handed to km.a.
        if (!collectOffThread) {
            ev2.a();
            if(!tl.w()) {
                run();
                return;
            }
        }
        km.a.execute(this);
    }

    @Override
    public final String a(Context context, String uid, View view) {
        return g(context, uid, view, null);
    }

    @Override
    public final void b(View view) {
        // Not queued, so a view passed before the active source exists is dropped.
        final hr1 gadSignals = activeSignals();
        if (gadSignals != null) {
            gadSignals.b(view);
        }
    }

    @Override
    public final void c(int n, int n2, int n3) {
        final hr1 gadSignals = activeSignals();
        if (gadSignals != null) {
            // The queue is replayed before this event so the source receives events in the order
            // they arrived.
            flushPendingEvents();
            gadSignals.c(n, n2, n3);
        } else {
            pendingEvents.add(new Object[]{n, n2, n3});
        }
    }

    @Override
    public final String d(Context context) {
        String encoded = "";
        if (awaitSignals()) {
            final int n = signalType;
            hr1 gadSignals;
            // Unlike the other calls, k11.c reads secondarySignals here, while activeSignals would
            // give primarySignals.
            if (n == k11.b || n == k11.c) {
                gadSignals = secondarySignals.get();
            } else {
                gadSignals = primarySignals.get();
            }
            if (gadSignals != null) {
                flushPendingEvents();
                encoded = gadSignals.d(applicationContextOf(context));
                return encoded;
            }
        }
        return encoded;
    }

    @Override
    public final String e(Context context, View view, Activity activity) {
        // Does not wait for the latch, so it returns an empty string while creation is still
        // running.
        final hr1 gadSignals = activeSignals();
        if (gadSignals != null) {
            return gadSignals.e(context, view, activity);
        }
        return "";
    }

    @Override
    public final void f(MotionEvent motionEvent) {
        final hr1 gadSignals = activeSignals();
        if (gadSignals != null) {
            flushPendingEvents();
            gadSignals.f(motionEvent);
        } else {
            pendingEvents.add(new Object[]{motionEvent});
        }
    }

    @Override
    public final String g(Context context, String string, View view, Activity activity) {
        if (awaitSignals()) {
            final hr1 gadSignals = activeSignals();
            if (gadSignals != null) {
                flushPendingEvents();

                final Context applicationContext = applicationContextOf(context);
                string = gadSignals.g(applicationContext, string, view, activity);

                return string;
            }
        }

        return "";
    }

    /**
     * Creates the signal collectors for the configured signal type and releases the latch.
     */
    @Override
    public final void run() {
        try {
            final boolean f = config.h;
            boolean setAdOpenSignalTimestamp;
            // True only when flag z0 is off and config.h is set.
            if (!ev2.e().c(d0_2.z0) && f) {
                setAdOpenSignalTimestamp = true;
            } else {
                setAdOpenSignalTimestamp = false;
            }
            // k11.a builds only primarySignals, k11.b only secondarySignals, and k11.c builds
            // both.
            if (signalType != k11.b) {
                primarySignals.set(q22.z(config.e, applicationContextOf(context), setAdOpenSignalTimestamp, signalType));
            }
            if (signalType != k11.a) {
                secondarySignals.set(cl1.j(config.e, applicationContextOf(context), setAdOpenSignalTimestamp));
            }
        } finally {
            // countDown sits in finally so that callers waiting in awaitSignals are released even
            // if a factory call throws; clearing context and config afterwards drops those
            // references.
            signalsLatch.countDown();
            context = null;
            config = null;
        }
    }

    private final hr1 activeSignals() {
        // k11.b is the only type without primarySignals, so it reads secondarySignals; k11.a and
        // k11.c read primarySignals.
        if (signalType == k11.b) {
            return secondarySignals.get();
        }
        return primarySignals.get();
    }

    private static Context applicationContextOf(Context context) {
        final Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return context;
        }
        return applicationContext;
    }

    private final boolean awaitSignals() {
        try {
            signalsLatch.await();
            return true;
        } catch (InterruptedException context) {
            cm.d("Interrupted during GADSignals creation.", context);
            return false;
        }
    }

    private final void flushPendingEvents() {
        final hr1 gadSignals = activeSignals();
        // Locks the Vector's own monitor, which its add method also uses, so c or f cannot append
        // while the queue is replayed and cleared.
        synchronized (pendingEvents) {
        if (!pendingEvents.isEmpty() && gadSignals != null) {
            for (final Object[] array : pendingEvents) {
                if (array.length == 1) {
                    gadSignals.f((MotionEvent)array[0]);
                } else {
                    // Entries of any other length are skipped but are still removed by the clear
                    // below.
                    if (array.length != 3) {
                        continue;
                    }
                    gadSignals.c((Integer)array[0], (Integer)array[1], (Integer)array[2]);
                }
            }
            pendingEvents.clear();
        }
        }
    }
}
