/*
 * Rechecks one cached record by id each time it runs, using its type as a countdown. A type above
 * one is decremented and stored, a type of one delivers the content to the service, and lower
 * values are left alone. A record whose status is 1 is instead rewritten with type 0.
 */
package cn.jpush.android.service2;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;
import cn.jpush.android.helper.Logger;

class RecordRetryRunnable implements Runnable {
    final PushCache cache;
    final long recordId;

    RecordRetryRunnable(PushCache cache, long recordId) {
        this.cache = cache;
        this.recordId = recordId;
    }

    @Override
    public void run() {
        String tag = StringDecoder._se_v1("").intern();
        CacheDatabase db;
        CacheEntry entry;
        int type;
        try {
            db = CacheDatabase.getInstance(cache.context);
            // A failed lookup, a missing record and the status-1 case all end the run in this
            // block; only a live record's type reaches the second block.
            entry = db.findEntry(recordId, 0);
            if (entry == null) {
                return;
            }
            if (entry.getStatus() == 1) {
                Logger.d(tag, StringDecoder._se_v1("").intern());
                db.updateEntry(entry.getRecordId(), 0, 1, 0,
                        entry.getContent(), entry.getCreateTime(), entry.getSendTime());
                return;
            }
            type = entry.getType();
        } catch (Exception ex) {
            Logger.e(tag, StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(ex.getMessage()).toString());
            return;
        }

        String retryTag = StringDecoder._se_v1("").intern();
        try {
            // Example: a stored type of 3 is written back as 2 on one run and as 1 on the next,
            // and only a run that finds 1 delivers.
            if (type > 1) {
                Logger.d(tag, retryTag);
                db.updateEntry(entry.getRecordId(), entry.getType() - 1, 0, 0,
                        entry.getContent(), entry.getCreateTime(), entry.getSendTime());
                return;
            }
            if (entry.getType() != 1) {
                Logger.d(tag, StringDecoder._se_v1("").intern());
                return;
            }
            Logger.d(tag, StringDecoder._se_v1("").intern());
            long now = System.currentTimeMillis();
            // A record whose create time lies in the future is left unchanged, so it keeps type 1.
            if (entry.getCreateTime() > now) {
                Logger.d(tag, retryTag);
                return;
            }
            // The type is cleared to 0 only after notifyService returns; if notifyService throws,
            // the catch below logs the error and the record keeps type 1.
            cache.notifyService(cache.context, entry.getContent());
            db.updateEntry(entry.getRecordId(), 0, 0, 0,
                    entry.getContent(), entry.getCreateTime(), entry.getSendTime());
        } catch (Exception ex) {
            Logger.e(tag, StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(ex.getMessage()).toString());
        }
    }
}
