/*
 * Progress callback: running total, bytes in the latest chunk, and expected length.
 */
package c.a.a.a.stream;

import java.util.EventListener;

public interface ProgressListener extends EventListener {
    void onProgress(long transferred, int transferredNow, long total);
}
