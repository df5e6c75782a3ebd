/*
 * Intersects two lists already sorted by the same comparator in one linear pass, advancing
 * whichever side holds the smaller element.
 */
package cn.jiguang.location2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Walks two lists sorted by the same comparator and keeps the elements that stand in both. */
class SortedListMerger {
    private final Comparator comparator;

    SortedListMerger(Comparator comparator) {
        this.comparator = comparator;
    }

    List mergeSorted(List first, List second) {
        List common = new ArrayList();
        // A null list gives an empty result rather than an exception.
        if (first == null || second == null) {
            return common;
        }
        int i = 0;
        int j = 0;
        while (i < first.size() && j < second.size()) {
            int order = comparator.compare(first.get(i), second.get(j));
            // Equal elements advance both sides and keep the one from first, so duplicates pair
            // one to one: [a,a,b] with [a,b] gives [a,b].
            if (order == 0) {
                common.add(first.get(i));
                i++;
                j++;
            } else if (order < 0) {
                i++;
            } else {
                j++;
            }
        }
        return common;
    }
}
