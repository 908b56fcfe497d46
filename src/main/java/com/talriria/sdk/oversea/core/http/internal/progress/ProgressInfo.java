package com.talriria.sdk.oversea.core.http.internal.progress;

/**
 * One progress report of a transfer: bytes done so far, the total length, and whether it is done.
 */
public class ProgressInfo {
    private final long currentLength;
    private final long totalLength;
    private final boolean finished;

    /**
     * All fields are final, so a report never changes once built and each update is a new object.
     */
    public ProgressInfo(long currentLength, long totalLength, boolean finished) {
        this.currentLength = currentLength;
        this.totalLength = totalLength;
        this.finished = finished;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public boolean isFinished() {
        return finished;
    }
}
