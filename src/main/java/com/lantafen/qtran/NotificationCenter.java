package com.lantafen.qtran;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * In-process notifications: observers register for an id and get every notification posted
 * under it. Posting and observer changes are meant for the UI thread.
 */
public class NotificationCenter {

    public static final int albumsDidLoaded = 1;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * volatile so the double-checked lock below never hands out a partly built instance.
     */
    private static volatile NotificationCenter Instance = null;

    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    /**
     * The first guid handed out is 1.
     */
    private int lastClassGuid = 1;

    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = Instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    /** A new id for one request; results carry it back so a caller can tell its latest one. */
    public synchronized int generateClassGuid() {
        // Post-increment returns the old value, so guids run 1, 2, 3. Synchronized so two threads
        // never get the same one.
        return lastClassGuid++;
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            observers.put(id, list = new ArrayList<>());
        }
        // Adding the same observer twice is ignored, so it is notified once per post.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            // Removing an observer that was never added does nothing; an emptied list stays in the
            // map.
            list.remove(observer);
        }
    }

    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        // Posting with no observers for the id is a no-op.
        if (list == null || list.isEmpty()) {
            return;
        }
        // A copy, so an observer may add or remove observers while being notified.
        for (NotificationCenterDelegate observer : new ArrayList<>(list)) {
            observer.didReceivedNotification(id, args);
        }
    }
}
