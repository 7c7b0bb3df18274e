/*
 * Fans each progress callback out to every listener added with addListener, in the order they were
 * added.
 */
package c.a.a.a.stream;

import c.a.a.a.listeners.ListenerList;

import java.util.EventListener;

public class ProgressBroadcaster implements ProgressListener {
    private final ListenerList listeners = new ListenerList();

    @Override
    public void onProgress(long transferred, int transferredNow, long total) {
        // The list stores EventListener, so each entry is cast back; addListener is the only way
        // entries get in, and it only takes ProgressListener.
        for (EventListener listener : listeners) {
            ((ProgressListener) listener).onProgress(transferred, transferredNow, total);
        }
    }

    public void addListener(ProgressListener progressListener) {
        this.listeners.add(progressListener);
    }
}
