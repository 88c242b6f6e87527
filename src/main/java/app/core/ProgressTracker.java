/*
 * Tracks a task's progress as a done/total count turned into a capped percentage, together with
 * state, step, message and error, and makes addProgress block while paused is set.
 */
package app.core;

public class ProgressTracker {

    private int progress;
    private int state;
    private boolean cancelled;
    private boolean paused;
    private String message;
    private Throwable error;
    private int percent;
    private int step;
    private long total;
    private long done;

    public ProgressTracker() {
        reset();
        this.progress = 0;
    }

    public int getPercent() { return percent; }

    public void setPercent(int percent) { this.percent = percent; }

    public void setTotal(long total) {
        this.total = total;
    }

    public void addProgress(long delta) {
        done += delta;
        // Progress is recomputed only when total is positive; for example, total 200 and done 50
        // give 25. A done count past total is capped at 100.
        if (total > 0L) progress = (int)(done * 100L / total);
        if (progress > 100) progress = 100;

        // Blocks the caller in 150 ms sleeps for as long as paused is true; an interrupt is caught
        // and the wait goes on.
        while (paused) {
            try {
                Thread.sleep(150L);
            }
            catch (InterruptedException ignore) {
            }
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void start() {
        reset();
        state = 0;
    }

    public void fail(Throwable error) {
        reset();
        state = 2;
        this.error = error;
    }

    /**
     * reset leaves progress, state, error and the cancelled and paused flags unchanged.
     */
    public void reset() {
        step = -1;
        percent = 0;
        message = null;
        total = 0L;
        done = 0L;
    }

}
