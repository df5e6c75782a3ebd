/*
 * Keeps process-wide allow and block state for integer codes split into three groups by leading
 * digit 1, 2 or 3. refresh probes once per group whether a class loads, enables the passing groups
 * and seeds pendingIds with their fixed ids; update then merges caller-given allow and block lists
 * into pendingIds and excludedIds. isAllowed checks incoming codes against the fixed lists of
 * enabled groups. The public methods are static and synchronized on the class, so they share the
 * lists, flags and group codes under one lock.
 */
package cn.jiguang.capability;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceFilter {
    /**
     * Fixed ids for the 1xxx group, filled by the static block; an enabled group's code must
     * appear here for isAllowed to pass.
     */
    public static ArrayList group1Ids = new ArrayList();
    /**
     * Set only by refresh; when false the group is skipped by isAllowed and adds nothing to
     * pendingIds.
     */
    private static boolean group1Enabled = false;
    public static ArrayList group2Ids = new ArrayList();
    private static boolean group2Enabled = false;
    public static ArrayList group3Ids = new ArrayList();
    private static boolean group3Enabled = false;
    /**
     * Codes currently allowed; when it and excludedIds are both empty, update starts from the
     * enabled groups' full lists.
     */
    public static ArrayList pendingIds = new ArrayList();
    public static ArrayList excludedIds = new ArrayList();
    /**
     * Last code with leading digit 1 seen by the current isAllowed call, or -1 if none.
     */
    public static int group1Code = 0;
    public static int group2Code = 0;
    public static int group3Code = 0;
    // Bit flags marking which class probes have already run
    private static AtomicInteger stateFlags = new AtomicInteger(0);

    static {
        // Group 2 gets 2000 to 2013 (14 ids), group 1 ten ids between 1000 and 1013 with gaps,
        // group 3 gets 3000 to 3017 (18 ids).
        group2Ids.add(Integer.valueOf(2002));
        group2Ids.add(Integer.valueOf(2001));
        group2Ids.add(Integer.valueOf(2000));
        group2Ids.add(Integer.valueOf(2004));
        group2Ids.add(Integer.valueOf(2003));
        group2Ids.add(Integer.valueOf(2005));
        group2Ids.add(Integer.valueOf(2006));
        group2Ids.add(Integer.valueOf(2007));
        group2Ids.add(Integer.valueOf(2008));
        group2Ids.add(Integer.valueOf(2009));
        group2Ids.add(Integer.valueOf(2010));
        group2Ids.add(Integer.valueOf(2011));
        group2Ids.add(Integer.valueOf(2012));
        group2Ids.add(Integer.valueOf(2013));
        group1Ids.add(Integer.valueOf(1001));
        group1Ids.add(Integer.valueOf(1000));
        group1Ids.add(Integer.valueOf(1007));
        group1Ids.add(Integer.valueOf(1003));
        group1Ids.add(Integer.valueOf(1005));
        group1Ids.add(Integer.valueOf(1008));
        group1Ids.add(Integer.valueOf(1006));
        group1Ids.add(Integer.valueOf(1010));
        group1Ids.add(Integer.valueOf(1012));
        group1Ids.add(Integer.valueOf(1013));
        group3Ids.add(Integer.valueOf(3006));
        group3Ids.add(Integer.valueOf(3008));
        group3Ids.add(Integer.valueOf(3003));
        group3Ids.add(Integer.valueOf(3002));
        group3Ids.add(Integer.valueOf(3004));
        group3Ids.add(Integer.valueOf(3001));
        group3Ids.add(Integer.valueOf(3012));
        group3Ids.add(Integer.valueOf(3013));
        group3Ids.add(Integer.valueOf(3000));
        group3Ids.add(Integer.valueOf(3007));
        group3Ids.add(Integer.valueOf(3005));
        group3Ids.add(Integer.valueOf(3011));
        group3Ids.add(Integer.valueOf(3010));
        group3Ids.add(Integer.valueOf(3009));
        group3Ids.add(Integer.valueOf(3014));
        group3Ids.add(Integer.valueOf(3015));
        group3Ids.add(Integer.valueOf(3016));
        group3Ids.add(Integer.valueOf(3017));
    }

    public static synchronized void refresh() {
        try {
            pendingIds.clear();
            excludedIds.clear();
            // A probe tests its class only on its first call, so later refreshes keep each group's
            // first result; a throwable other than ClassNotFoundException skips the remaining
            // steps.
            group1Enabled = probeGroup1();
            group2Enabled = probeGroup2();
            group3Enabled = probeGroup3();
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + group1Enabled + StringDecoder._se_v1("").intern() + group2Enabled + StringDecoder._se_v1("").intern() + group3Enabled);
            if (group1Enabled) {
                pendingIds.addAll(group1Ids);
            }
            if (group2Enabled) {
                pendingIds.addAll(group2Ids);
            }
            if (group3Enabled) {
                pendingIds.addAll(group3Ids);
            }
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + excludedIds);
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + pendingIds);
        } catch (Throwable th) {
        }
    }

    // Stores the code in the group matching its leading digit
    private static void classifyCode(int code) {
        String s = String.valueOf(code);
        // Only the first character is compared, so 1013 and 12 both land in group1Code, 4000 or -5
        // match nothing, and with several codes of one group the last wins.
        if (s.startsWith(String.valueOf(1000).substring(0, 1))) {
            group1Code = code;
        } else if (s.startsWith(String.valueOf(2000).substring(0, 1))) {
            group2Code = code;
        } else if (s.startsWith(String.valueOf(3000).substring(0, 1))) {
            group3Code = code;
        }
    }

    public static synchronized void update(List blockedCodes, List allowedCodes) {
        try {
            if (allowedCodes == null) {
                allowedCodes = new ArrayList();
            }
            if (blockedCodes == null) {
                blockedCodes = new ArrayList();
            }
            HashSet<Integer> allowSet = new HashSet<>(allowedCodes);
            HashSet<Integer> blockSet = new HashSet<>(blockedCodes);
            // With no carried-over state the enabled groups' full lists are the baseline;
            // otherwise the previous pendingIds and excludedIds are merged in.
            if (pendingIds.isEmpty() && excludedIds.isEmpty()) {
                if (group1Enabled) {
                    allowSet.addAll(group1Ids);
                }
                if (group2Enabled) {
                    allowSet.addAll(group2Ids);
                }
                if (group3Enabled) {
                    allowSet.addAll(group3Ids);
                }
            } else {
                allowSet.addAll(pendingIds);
                blockSet.addAll(excludedIds);
            }
            pendingIds.clear();
            excludedIds.clear();
            // Filtering uses the raw arguments, so a newly allowed code lifts an old block and a
            // code in both arguments ends in neither list. Example: pending [1000, 2000], blocked
            // [2000], allowed [3001] gives excludedIds [2000] and pendingIds {1000, 3001} in
            // HashSet order.
            for (Integer code : blockSet) {
                if (!allowedCodes.contains(code)) {
                    excludedIds.add(code);
                }
            }
            for (Integer code2 : allowSet) {
                if (!blockedCodes.contains(code2)) {
                    pendingIds.add(code2);
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Takes one Integer or a List of Integers; group codes reset to -1 first so an earlier call's
     * codes do not carry over.
     */
    public static synchronized boolean isAllowed(Object data) {
        boolean z = false;
        try {
            group1Code = -1;
            group2Code = -1;
            group3Code = -1;
            if (data instanceof List) {
                for (Integer code : (List<Integer>) data) {
                    classifyCode(code.intValue());
                }
            } else {
                classifyCode(((Integer) data).intValue());
            }
            // Groups are checked in order 1, 2, 3; the first enabled group whose code is missing
            // from its list logs once and yields false. Example: groups 1 and 2 enabled, data
            // [1000, 3005]: group2Code stays -1, so false.
            if (group1Enabled && !group1Ids.contains(Integer.valueOf(group1Code))) {
                Logger2.logOnce(10000, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                z = false;
            } else if (group2Enabled && !group2Ids.contains(Integer.valueOf(group2Code))) {
                Logger2.logOnce(10000, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                z = false;
            } else if (!group3Enabled || group3Ids.contains(Integer.valueOf(group3Code))) {
                z = true;
            } else {
                Logger2.logOnce(10000, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        } catch (Throwable t) {
            // Null data or a non-Integer value fails in the cast or unboxing and ends here,
            // returning false.
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + t);
        }
        return z;
    }

    /**
     * The bit is set before Class.forName, so a missing class still marks the probe done and keeps
     * the group off; testing the bit first keeps addAndGet from carrying into another flag, and
     * the caller holds the class lock. Groups 2 and 3 use bits 2048 and 64.
     */
    private static boolean probeGroup1() {
        boolean z = false;
        try {
            if ((stateFlags.intValue() & 1) != 0) {
                z = group1Enabled;
            } else {
                stateFlags.addAndGet(1);
                Class.forName(StringDecoder._se_v1("").intern());
                z = true;
            }
        } catch (ClassNotFoundException e) {
        }
        return z;
    }

    private static boolean probeGroup3() {
        boolean z = false;
        try {
            if ((stateFlags.intValue() & 64) != 0) {
                z = group3Enabled;
            } else {
                stateFlags.addAndGet(64);
                Class.forName(StringDecoder._se_v1("").intern());
                z = true;
            }
        } catch (ClassNotFoundException e) {
        }
        return z;
    }

    private static boolean probeGroup2() {
        boolean z = false;
        try {
            if ((stateFlags.intValue() & 2048) != 0) {
                z = group2Enabled;
            } else {
                stateFlags.addAndGet(2048);
                Class.forName(StringDecoder._se_v1("").intern());
                z = true;
            }
        } catch (ClassNotFoundException e) {
        }
        return z;
    }
}
