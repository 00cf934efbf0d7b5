// Stand-in for Paper's API: a task that the scheduler runs once or every period of ticks until cancelled.
package org.bukkit.scheduler;

public final class BukkitTask {
    private final Runnable runnable;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long nextRun, long period) {
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    void runIfDue(long tick) {
        if (cancelled || tick < nextRun) {
            return;
        }
        runnable.run();
        if (period > 0) {
            nextRun = tick + period;
        } else {
            cancelled = true;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
