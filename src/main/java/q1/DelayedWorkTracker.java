/*
 * Keeps at most one pending delayed runnable per work spec key. When it fires, the runnable logs
 * and passes the spec to the scheduler held in field a. a() replaces any earlier pending runnable
 * for the same key, and b() cancels one.
 */
package q1;

import java.util.HashMap;
import java.util.Map;

import app.work.i_2;
import app.work.m_2;

import w1.p_2;

/**
 * Postpones handing a work spec to the scheduler until its next run time.
 */
public class DelayedWorkTracker {

    static final String d = i_2.f("DelayedWorkTracker");

    final b_2 a;
    private final m_2 b;
    private final Map<String, Runnable> c;

    public DelayedWorkTracker(b_2 scheduler, m_2 runnableScheduler) {
        this.a = scheduler;
        this.b = runnableScheduler;
        this.c = new HashMap<>();
    }

    public void a(final p_2 workSpec) {
        // Cancels an earlier pending runnable for the same key first, so rescheduling a spec never
        // dispatches it twice.
        Runnable runnable = c.remove(workSpec.a);
        if (runnable != null) {
            b.b(runnable);
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                i_2
                        .c()
                        .a(d, String.format("Scheduling work %s", workSpec.a));
                DelayedWorkTracker.this.a.a(workSpec);
            }
        };

        c.put(workSpec.a, runnable);
        long now = System.currentTimeMillis();
        // The delay is the spec's a() value minus the current time in milliseconds, e.g. 5000
        // minus 2000 gives 3000; a past time gives a negative delay, passed on unchanged.
        long delay = workSpec.a() - now;
        b.a(delay, runnable);
    }

    public void b(String workSpecId) {
        Runnable future = c.remove(workSpecId);
        if (future != null) {
            b.b(future);
        }
    }
}
