package cn.jpush.android.cache2;

import cn.jpush.android.data.PushMessage;

import java.util.Comparator;

/** Orders cached messages by the time they came, oldest first. */
class TimeComparator implements Comparator {
    final MessageCache owner;

    TimeComparator(MessageCache owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object left, Object right) {
        return Long.compare(((PushMessage) left).receivedAt, ((PushMessage) right).receivedAt);
    }
}
