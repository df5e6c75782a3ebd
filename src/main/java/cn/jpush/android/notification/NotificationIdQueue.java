package cn.jpush.android.notification;

import java.util.LinkedList;

/** The ids of the push side's notifications that are shown, oldest first; at most a set number stay shown. */
public class NotificationIdQueue {
    private static final LinkedList<Integer> ids = new LinkedList<>();

    public static synchronized void add(int id) {
        ids.add(id);
    }

    public static synchronized boolean contains(int id) {
        return ids.contains(id);
    }

    public static synchronized void remove(int id) {
        ids.remove(Integer.valueOf(id));
    }

    /** The oldest id, taken from the queue; 0 when there is none. */
    public static synchronized Integer poll() {
        Integer id = ids.poll();
        return id == null ? 0 : id;
    }

    public static synchronized int size() {
        return ids.size();
    }

    public static int getCount() {
        return size();
    }
}
