package cn.jpush.android.cache2;

import cn.jpush.android.data.PushMessage;

import java.util.Comparator;

/** Orders cached messages by priority, lowest first (the first to go when the cache is full), older first among equals. */
class PriorityComparator implements Comparator {
    final MessageCache owner;

    PriorityComparator(MessageCache owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object left, Object right) {
        PushMessage a = (PushMessage) left;
        PushMessage b = (PushMessage) right;
        if (a.priority != b.priority) {
            return a.priority < b.priority ? -1 : 1;
        }
        return Long.compare(a.receivedAt, b.receivedAt);
    }
}
