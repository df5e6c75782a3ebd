/*
 * Reports each registered action's version string over the connection and records which ones were
 * accepted. syncAll and hasPending walk ActionDispatcher.actions and use resolveAlias to compare
 * each action's current version with the copy saved in preferences. syncAll sends a request for
 * each that differs, while hasPending only reports whether one exists. sendRequest queues the
 * request in RequestCache with a 10000 ms timeout and remembers its sequence in sequenceAliases.
 * handleResult saves the version so later scans treat it as current, while handleError and remove
 * only forget the sequence, so the next syncAll sends it again.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JDispatchAction;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.action.ModuleProbe;
import cn.jiguang.protocol.PacketBuilder;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;

import java.util.HashMap;
import java.util.Map;

public class TagAliasDispatcher {

    /**
     * Maps the sequence passed as objectId in sendRequest (boxed Long) to the action name; entries
     * leave through handleResult, handleError or remove.
     */
    private Map sequenceAliases = new HashMap();

    TagAliasDispatcher() {
    }

    public static TagAliasDispatcher getInstance() {
        return DispatcherHolder.instance;
    }

    // Returns the version still to be reported, or "" when the stored one is current
    private String resolveAlias(Context context, String action, String alias) {
        // The preference key is derived from the action name, the same key handleResult writes to.
        String cache = (String) PrefsHelper.getValue(context, Setting.newEncodedKey(action));
        // e.g. stored 1.2 and alias 1.3 returns 1.3; alias 1.2 or a null or empty alias falls
        // through to the empty result.
        if (!TextUtils.isEmpty(alias) && !alias.equals(cache)) {
            return alias;
        }

        StringBuilder buffer = new StringBuilder(Hbec65465._se_v1("").intern());
        buffer.append(action);
        buffer.append(Hbec65465._se_v1("").intern());
        buffer.append(TextUtils.isEmpty(alias) ? Hbec65465._se_v1("").intern() : alias);
        Logger2.dq(Hbec65465._se_v1("").intern(), buffer.toString());
        return "";
    }

    private void sendRequest(Context context, short userCtrlProperty, String sdkVersion, String action) {
        StringBuilder buffer = new StringBuilder(Hbec65465._se_v1("").intern());
        buffer.append(action);
        buffer.append(Hbec65465._se_v1("").intern());
        buffer.append(userCtrlProperty);
        buffer.append(Hbec65465._se_v1("").intern());
        buffer.append(sdkVersion);
        Logger2.broken(Hbec65465._se_v1("").intern(), buffer.toString());
        // The sequence comes from RequestCache's static counter, not RegistrationClient; because
        // type 26 is not 10, RequestCache assigns its own request id and keeps this sequence only
        // as the object id, so handleResult, handleError and remove expect this sequence rather
        // than the cache's request id.
        long sequence = RequestCache.nextSequence();
        // The payload packs the user control property, a fixed 1 and the version string.
        byte[] payload = PacketBuilder.buildShortPacket(userCtrlProperty, (short) 1, sdkVersion);
        RequestCache.getInstance().addWithTimeout(context, sequence, 26, 0, payload, action, 10000);

        // Recorded even if addWithTimeout returned early on a duplicate request id.
        sequenceAliases.put(sequence, action);
    }

    /**
     * Does nothing without a context or registered actions; null action entries are skipped.
     */
    public void syncAll(Context context) {
        if (context == null) {
            Logger2.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        HashMap<String, JDispatchAction> actions = ActionDispatcher.actions;
        if (actions == null || actions.isEmpty()) {
            return;
        }

        for(Map.Entry entry : actions.entrySet()) {
            JDispatchAction action = (JDispatchAction) entry.getValue();
            if (action != null) {
                String alias = resolveAlias(context, (String) entry.getKey(), action.getSdkVersion((String) entry.getKey()));
                if (!TextUtils.isEmpty(alias)) {
                    sendRequest(context, action.getUserCtrlProperty((String) entry.getKey()), alias, (String) entry.getKey());
                }
            }
        }
    }

    /**
     * A sequence not found here is only logged and nothing is saved.
     */
    public void handleResult(Context context, long sequence) {
        String action = (String) sequenceAliases.remove(sequence);
        if (!TextUtils.isEmpty(action)) {
            Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + sequence + Hbec65465._se_v1("").intern() + action);
            // The saved value is read from ActionDispatcher at this point rather than kept from
            // the request that was sent.
            String alias = ActionDispatcher.getInstance().getSdkVersionOr(action, "");
            if (!TextUtils.isEmpty(alias)) {
                PrefsHelper.saveValues(context, new Setting[]{Setting.newEncodedKey(action).setData(alias)});
            } else {
                Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + action);
            }
        } else {
            Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + sequence);
        }

        // Runs whether or not the sequence was known: once no request is outstanding and
        // ModuleProbe reports not ready, an action is dispatched through ConnectionKeeper with no
        // extras.
        if (sequenceAliases != null && sequenceAliases.isEmpty() && !ModuleProbe.getInstance().isReady(context)) {
            ConnectionKeeper.getInstance().dispatchAction(context, Hbec65465._se_v1("").intern(), null);
        }
    }

    /**
     * Nothing is saved on error, so resolveAlias keeps returning the version and the next syncAll
     * sends it again; err is only logged.
     */
    public void handleError(Context context, long sequence, int err) {
        String action = (String) sequenceAliases.remove(sequence);
        if (!TextUtils.isEmpty(action)) {
            Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + sequence + Hbec65465._se_v1("").intern() + action + Hbec65465._se_v1("").intern() + err);
            String alias = ActionDispatcher.getInstance().getSdkVersionOr(action, "");
            if (!TextUtils.isEmpty(alias)) {
                return;
            } else {
                Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + action);
            }
        } else {
            Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + sequence);
        }
    }

    /**
     * Drops the mapping without touching preferences or RequestCache.
     */
    public void remove(Context context, long sequence) {
        Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + sequence);
        sequenceAliases.remove(sequence);
    }

    /**
     * Same scan as syncAll, but it returns true at the first action whose version differs from the
     * stored one and sends nothing; a null context or no actions gives false.
     */
    public boolean hasPending(Context context) {
        if (context == null) {
            Logger2.verbose(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return false;
        }

        HashMap<String, JDispatchAction> actions = ActionDispatcher.actions;
        if (actions == null || actions.isEmpty()) {
            return false;
        }

        for(Map.Entry entry : actions.entrySet()) {
            JDispatchAction action = (JDispatchAction) entry.getValue();
            if (action != null) {
                String alias = resolveAlias(context, (String) entry.getKey(), action.getSdkVersion((String) entry.getKey()));
                if (!TextUtils.isEmpty(alias)) {
                    return true;
                }
            }
        }

        return false;
    }
}
