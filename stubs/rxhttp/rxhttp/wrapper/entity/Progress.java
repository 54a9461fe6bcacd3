package rxhttp.wrapper.entity;

/**
 * Stand-in for rxhttp's Progress: how far an upload has got, in bytes and in percent (0-100).
 */
public class Progress {
    private final long currentSize;
    private final long totalSize;
    private final int progress;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
    }

    public int getProgress() {
        return progress;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
