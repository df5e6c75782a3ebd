/*
 * Orders schedule items by ascending time. The scheduler uses it to keep its queue earliest-first.
 */
package cn.jpush.android.notification;

import java.util.Comparator;

class ScheduleComparator implements Comparator {
    final NotiScheduler outer;

    ScheduleComparator(NotiScheduler scheduler) {
        outer = scheduler;
    }

    /**
     * Comparing instead of subtracting avoids overflow, since the difference of two long times can
     * exceed the int range.
     */
    public int compareTime(ScheduleItem a, ScheduleItem b) {
        if (a.time < b.time) {
            return -1;
        } else {
            return a.time == b.time ? 0 : 1;
        }
    }

	@Override
	public int compare(Object a, Object b) {
        return compareTime((ScheduleItem) a, (ScheduleItem) b);
	}
}
