package cn.jiguang.location2;

import java.util.Comparator;

//
// 按数值升序比较
//
class LongComparator implements Comparator<Long> {
    public int compareValues(Long first, Long second) {
        return first.longValue() == second.longValue() ? 0 : (first.longValue() > second.longValue() ? 1 : -1);
    }

    @Override
    public int compare(Long first, Long second) {
        return this.compareValues(first, second);
    }
}
