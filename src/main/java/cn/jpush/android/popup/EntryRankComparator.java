/*
 * Sorts map entries in descending order of the rank held by their RankedItem values.
 */
package cn.jpush.android.popup;

import cn.jpush.android.cache.RankedItem;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by the rank of their {@link RankedItem} value, highest first.
 */
class EntryRankComparator implements Comparator {

    public int compareByRank(Map.Entry entry1, Map.Entry entry2) {

        // A higher rank on the second entry returns 1 and puts the first entry after it, so for
        // ranks 3 and 5 the entry with 5 comes first.
        if (((RankedItem) entry2.getValue()).rank > ((RankedItem) entry1.getValue()).rank) {
            return 1;
        }

        if (((RankedItem) entry2.getValue()).rank < ((RankedItem) entry1.getValue()).rank) {
            return -1;
        }

        return 0;
    }

    @Override
    public int compare(Object left, Object right) {

        return compareByRank((Map.Entry) left, (Map.Entry) right);
    }
}
