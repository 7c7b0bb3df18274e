/*
 * Holds event listeners in a copy-on-write list, so each iteration works on a snapshot and
 * listeners added during a broadcast are not seen by that broadcast.
 */
package c.a.a.a.listeners;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList implements Serializable, Iterable<EventListener> {
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    public void add(EventListener eventListener) {
        this.listeners.add(eventListener);
    }

    public int size() {
        return this.listeners.size();
    }

    public Iterator<EventListener> iterator() {
        return this.listeners.iterator();
    }
}
