/*
 * Describes one task with display text, a type code, a target package and two Android Intents,
 * plus counters and result fields that callers set. equals rests on title alone, so two tasks with
 * the same title but different content or type compare equal. toString lists every field.
 */
package cn.jiguang.ap;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;
import common.util.text.helper.StringHelper;

public class TaskInfo {
    public String title;
    public String content;
    public int type;
    public String packageName;
    public Intent launchIntent;
    public Intent fallbackIntent;
    public int flags = 0;
    public String channel;
    public String action;
    public int retryCount;
    public int resultCode = 0;
    public String extra;

    /**
     * Leaves every field at its default: null references, zero for type and retryCount, and the
     * explicit zeros of flags and resultCode.
     */
    public TaskInfo() {
    }

    /**
     * Sets only title, content and type; the other fields keep their defaults.
     */
    public TaskInfo(String title, String content, int type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain TaskInfo, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TaskInfo other = (TaskInfo) obj;
        // The title comparison is null-safe, so two null titles are equal. For example, two tasks
        // both titled a match even when their types differ.
        return title != null ? title.equals(other.title) : other.title == null;
    }

    @Override
    public String toString() {
        // Quoted text fields and raw values alternate with interned separators from StringDecoder.
        // The Intents, channel, action and extra use StringBuilder.append, so null ones appear as
        // the text null.
        StringBuilder buf = StringHelper.newBuilder(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, title, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, content, '\'', StringDecoder._se_v1("").intern());
        buf.append(type);
        buf.append(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, packageName, '\'', StringDecoder._se_v1("").intern());
        buf.append(launchIntent);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(fallbackIntent);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(flags);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(channel);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(action);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(retryCount);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(resultCode);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(extra);
        buf.append('}');
        return buf.toString();
    }
}
