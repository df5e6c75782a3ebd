package cn.jiguang.action;

import apkmanager.stringen.v1.Hbec65465;

class ActionRange {
    Integer min;
    Integer max;

    ActionRange(Integer min, Integer max) {
        this.min = min;
        this.max = max;
    }

    // A missing bound leaves that side of the range open.
    public boolean contains(int protocolVersion) {
        if (min == null && max == null) {
            return true;
        }
        if (min != null && protocolVersion < min) {
            return false;
        }
        return !(max != null && protocolVersion > max);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(Hbec65465._se_v1("").intern()).append(min)
                .append(Hbec65465._se_v1("").intern()).append(max)
                .append('}')
                .toString();
    }
}
