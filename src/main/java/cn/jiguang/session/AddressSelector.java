/*
 * Orders candidate endpoints by probe results that are stored in preferences under each endpoint's
 * text form. select loads every valid endpoint's ProbeResult, reading the signed key first and the
 * plain key second. It forces the first endpoint's resultCode to 1 and, when given a start time,
 * stamps and saves it. groupSorted then buckets the results by comparator, and orderByNetwork
 * flattens the buckets into a set split by a host marker. record writes endTime and packetCount
 * back after a connection, so later select calls rank on them; both writers save to the signed key
 * only.
 */
package cn.jiguang.session;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.SwitchConfig;

public class AddressSelector {

    /*排序规则：
    1.packetCount降序
    2.接着，resultCode降序
    3.接着，endTime升序（两者都不为0时）
    4.最后，startTime降序（两者都不为0，且相差超过3分钟时）
    优先级从高到低排序，如果优先级指标相同，才进行下一个指标的对比。*/
    private static final Comparator<ProbeResult> comparator = new Comparator<ProbeResult>() {
        @Override
        public int compare(ProbeResult o1, ProbeResult o2) {
            // Example: equal packetCount and resultCode, one endTime of 0 so end times are
            // skipped, and start times 600000 and 720000 ms, which are two minutes apart and
            // inside the 180000 ms window; compare returns 0 and both land in one group.
            if (o1.equals(o2)) {
                return 0;
            } else {
                if (o1.packetCount > o2.packetCount) return -1;
                if (o1.packetCount < o2.packetCount) return 1;

                if (o1.resultCode > o2.resultCode) return -1;
                if (o1.resultCode < o2.resultCode) return 1;

                long endTime = o1.endTime;
                long endTime1 = o2.endTime;
                if (!(endTime == 0 || endTime1 == 0)) {
                    if (endTime < endTime1) return -1;
                    if (endTime > endTime1) return 1;
                }

                long startTime = o1.startTime;
                long startTime1 = o2.startTime;
                if (!(startTime == 0 || startTime1 == 0)) {
                    if (startTime > startTime1 + 3 * 60 * 1000) return -1;
                    if (startTime < startTime1 - 3 * 60 * 1000) return 1;
                }

                return 0;
            }
        }
    };

    /**
     * 将IP地址排序
     *
     * @param addresses  原始IP地址集合
     * @param startTime  开始时间，大于0时写入并保存
     * @return 按照一定规则进行排序的IP地址集合
     */
    public static LinkedHashSet select(Context context, LinkedHashSet<HostPort> addresses, long startTime) {
        int count = addresses != null ? addresses.size() : 0;
        // A null or empty input yields a new empty set, not null.
        if (count == 0) return new LinkedHashSet<>();
        LinkedList<ProbeResult> probeResults = new LinkedList<>();
        boolean isFirst = true;
        for (HostPort address : addresses) {
            // Invalid endpoints are dropped here and never reach the result.
            if (!address.isValid()) continue;
            Setting plainSetting = Setting.newPlainPersistent(address.toString());
            Setting signedSetting = Setting.newSignedPersistent(address.toString());
            String specControl = (String) PrefsHelper.getValue(context, signedSetting);
            if (TextUtils.isEmpty(specControl)) {
                specControl = (String) PrefsHelper.getValue(context, plainSetting);
            }
            ProbeResult result = ProbeResult.fromJson(specControl);

            if (result == null) {
                result = new ProbeResult(address);
            }

            // Only the first valid endpoint in iteration order gets resultCode 1, whatever was
            // stored. This ranks it ahead of others with the same packetCount. It is persisted
            // only when startTime > 0 triggers a save.
            if (isFirst) {
                result.resultCode = 1;
                isFirst = false;
            }
            if (startTime > 0) {
                result.startTime = startTime;
                //写入开始时间并保存
                PrefsHelper.saveValues(context, new Setting[]{signedSetting.setData(result.toJson())});
            }
            probeResults.add(result);
        }

        return orderByNetwork(context, groupSorted(probeResults, comparator));
    }

    /**
     * 按照开关值，将匹配的地址和其余地址按分组顺序依次排列
     */
    public static LinkedHashSet orderByNetwork(Context context, LinkedList<LinkedList<ProbeResult>> addressList) {
        // Within each half the group order from groupSorted is kept; the cached flag only decides
        // which half comes first.
        boolean matchedFirst = SwitchConfig.getCachedFlagG(context);
        LinkedHashSet sorted = new LinkedHashSet();
        List<HostPort> matchedList = new ArrayList<>();
        List<HostPort> otherList = new ArrayList<>();
        for (List<ProbeResult> lastHPS : addressList) {
            for (ProbeResult probeResult : lastHPS) {
                HostPort address = probeResult.target;
                // Endpoints whose host contains the fixed marker string go to matchedList, and all
                // others go to otherList.
                if (address.host.contains(Hbec65465._se_v1("").intern())) {
                    matchedList.add(address);
                } else {
                    otherList.add(address);
                }
            }
        }
        sorted.clear();
        if (matchedFirst) {
            // LinkedHashSet drops a repeated host and port, keeping its first position.
            sorted.addAll(matchedList);
            sorted.addAll(otherList);
        } else {
            sorted.addAll(otherList);
            sorted.addAll(matchedList);
        }

        return sorted;
    }

    /**
     * 根据比较策略，分组排序。
     *
     * @param collection 需要排序的集合
     * @param comparator 比较策略
     * @param <T>        集合中每个元素的类型
     * @return 按比较策略分组，分好组后的集合。集合中的每个元素，是一个分好组的列表。
     */
    private static <T> LinkedList<LinkedList<T>> groupSorted(Collection<T> collection, Comparator<T> comparator) {
        // Each record is compared only with the first element of each existing group, in order. A
        // 0 result joins that group at a random index, a negative result opens a new group just
        // before it, and a positive result moves on to the next group. A record that fits no group
        // is appended as a new group at the end.
        int length = collection != null ? collection.size() : 0;
        if (length == 0) return new LinkedList<>();
        LinkedList<LinkedList<T>> result = new LinkedList<>();
        // A single element needs no comparison and is returned as one group.
        if (length == 1) {
            result.add(new LinkedList<T>(collection));
            return result;
        }
        SecureRandom random = new SecureRandom();
        for (T record : collection) {
            boolean added = false;
            for (int i = 0; i < result.size(); i++) {
                LinkedList<T> rg = result.get(i);
                int result_ = comparator.compare(record, rg.get(0));
                if (result_ == 0) {//匹配当前列表。随机插到其中的任意一个位置
                    // Random placement spreads load among endpoints the comparator ties. Example:
                    // packetCounts 5, 9, 5 give [[5]], then [[9],[5]], then the second 5 joins [5]
                    // at index 0 or 1.
                    rg.add(random.nextInt(rg.size() + 1), record);
                    added = true;
                    break;
                } else if (result_ < 0) {//new对象排在列表前面。优先级高
                    LinkedList<T> nRg = new LinkedList<>();
                    nRg.add(record);
                    result.add(i, nRg);
                    added = true;
                    break;
                }//大于0。排在列表后面或其他列表
            }
            if (!added) {//未匹配上。新建列表并加入
                LinkedList<T> nRG = new LinkedList<>();
                nRG.add(record);
                result.add(nRG);
            }
        }
        return result;
    }

    //保存endTime和packetCount
    public static void record(Context context, HostPort host, int packCount, long finishedSocketTime) {
        // A null host is ignored, and nothing is read or written.
        if (host != null) {
            Setting plainSetting = Setting.newPlainPersistent(host.toString());

            Setting signedSetting = Setting.newSignedPersistent(host.toString());
            String specControl = (String) PrefsHelper.getValue(context, signedSetting);
            specControl = TextUtils.isEmpty(specControl) ? (String) PrefsHelper.getValue(context, plainSetting) : specControl;
            ProbeResult result = ProbeResult.fromJson(specControl);
            if (result == null) {
                result = new ProbeResult(host);
            }

            // Both values are overwritten, not accumulated; startTime and resultCode keep their
            // stored values.
            result.endTime = finishedSocketTime;
            result.packetCount = packCount;
            PrefsHelper.saveValues(context, new Setting[]{signedSetting.setData(result.toJson())});
        }
    }
}
