/*
 * Caches push messages in memory and in app-private files, split into two static lists: one for
 * kind 40 and one for every other kind. init must run first: it sets the Context and reloads both
 * lists from their files, dropping expired entries. push picks the list by kind, ignores duplicate
 * msgIds, trims the list to make room, appends, sorts by time and rewrites the list's file.
 * findNextMessage walks the normal list to choose a message by platform type, group target and
 * blocked types, falls back to the first special message, and removes and skips expired picks.
 */
package cn.jpush.android.cache2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.validate.AndroidUtils;
import cn.jpush.android.validate.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class MessageCache {

	// messages of kind 40
	private static List specialMessages = new LinkedList();
	// messages of every other kind
	private static List normalMessages = new LinkedList();
	/**
	 * Capacity shared by both lists and by loading and saving; each push resets it to that
	 * message's positive retryDelay, or to 10, so the latest push sets the cap for both lists.
	 */
	private static int SAVE_NUM = 10;
	/**
	 * Set only by init; file access and reporting go through it, so the other methods need init to
	 * have run first.
	 */
	private Context mContext;
	/**
	 * Platform types that findNextMessage passes over for types 3 and 4; filled by blockType and
	 * emptied by clearBlockedTypes.
	 */
	private List blockedTypes;
	/**
	 * Set when loadFromFile drops an expired entry, which makes its finally block rewrite the
	 * file; it is cleared only when a non-empty file is parsed.
	 */
	private AtomicBoolean expired;

	/**
	 * Holder idiom: the single instance is created when getInstance first touches this class.
	 */
	private static class SingletonHolder {
		private static MessageCache mInstance = new MessageCache();
	}

	MessageCache() {
		this.blockedTypes = new ArrayList();
		this.expired = new AtomicBoolean(false);
	}

	public static MessageCache getInstance() {
		return SingletonHolder.mInstance;
	}

	/**
	 * Reports one discarded message: true means it was trimmed out for space (event 2007);
	 * otherwise it expired, giving 1603 for kind 40 and 2002 for every other kind.
	 */
	private void reportMessage(PushMessage paramJPushMsg, boolean paramBoolean) {
		if (paramBoolean) {
			ReportHelper.reportEvent(this.mContext, paramJPushMsg.msgId, 2007L,
					4);
			return;
		}

		if (40 == paramJPushMsg.msgKind) {
			ReportHelper.reportEvent(paramJPushMsg.msgId, 1603L, this.mContext);
			return;
		}

		ReportHelper.reportEvent(this.mContext, paramJPushMsg.msgId, 2002L, 4);
	}

	/**
	 * Makes room for exactly one new entry: the list ends at SAVE_NUM - 1 entries, after removing
	 * those that PriorityComparator sorts to the front.
	 */
	private void trimList(List paramList) {
		if (paramList.size() >= SAVE_NUM) {
			sortByPriority(paramList);

			// With SAVE_NUM 10 and 10 entries, one is removed; if a push lowered SAVE_NUM to 3
			// while 10 are held, eight go, leaving 2.
			while ((paramList.size() >= SAVE_NUM)) {
				PushMessage localJPushMsg = (PushMessage) paramList.get(0);
				paramList.remove(0);
				// Each removed message also loses the directory stored under its msgId and is
				// reported as trimmed.
				FileUtils.removeDirectory(this.mContext, localJPushMsg.msgId);
				reportMessage(localJPushMsg, true);
			}
			sortByTime(paramList);
		}
	}

	/**
	 * paramString is the file key of paramList; the list is saved only when the message is new.
	 */
	private void addMessage(List paramList, PushMessage paramJPushMsg,
			String paramString) {
		if (containsMessage(paramJPushMsg, paramList)) {
			String str = new StringBuilder(Hbec65465._se_v1("").intern()).append(
					paramJPushMsg.msgId).toString();
			Logger.d(Hbec65465._se_v1("").intern(), str);
			return;
		}

		trimList(paramList);
		paramList.add(paramJPushMsg);
		sortByTime(paramList);
		saveToFile(paramString, paramList);
	}

	private void reloadList(List paramList, String paramString,
			boolean paramBoolean) {
		// Clearing first keeps a reload from holding the same entries twice.
		if (paramBoolean)
			paramList.clear();
		loadFromFile(paramString, paramList);
		sortByTime(paramList);
	}

	private static boolean isSpecialType(int msgKind) {
		boolean bool = true;
		if (40 != msgKind)
			bool = false;
		return bool;
	}

	/**
	 * Matches by msgId; an empty list never matches, and a null message matches any non-empty
	 * list.
	 */
	private boolean containsMessage(PushMessage paramJPushMsg,
			List paramList) {
		boolean bool = false;

		if (paramList.size() > 0) {
			if (paramJPushMsg == null) {
				bool = true;
			} else {
				Iterator localIterator = paramList.iterator();

				while ((localIterator.hasNext()) && (!(bool))) {
					PushMessage localJPushMsg = (PushMessage) localIterator
							.next();
					bool = localJPushMsg.msgId.equals(paramJPushMsg.msgId);
				}
			}
		}

		return bool;
	}

	private static List getListForType(int msgKind) {
		List localObject;
		if (isSpecialType(msgKind))
			localObject = specialMessages;
		else
			localObject = normalMessages;
		return ((List) localObject);
	}

	/**
	 * Fills paramList from the file named by paramString, adding at most SAVE_NUM unexpired
	 * messages and reporting each expired one.
	 */
	private void loadFromFile(String paramString, List paramList) {
		String str1 = Hbec65465._se_v1("").intern();

		File localFile = null;
		try {
			localFile = FileUtils.getPrivateFile(this.mContext, paramString);
			if ((localFile != null) && (localFile.exists())) {
				String str3 = FileUtils.readDecodedString(localFile);

				if (!(TextUtils.isEmpty(str3))) {
					JSONArray localJSONArray = new JSONArray(str3);
					this.expired.set(false);

					// newest entries are stored last, so read backwards
					for (int i = -1 + localJSONArray.length(); i >= 0; --i) {
						String str4 = localJSONArray.get(i).toString();
						PushMessage localJPushMsg = PushMessage
								.parseFull(str4);

						// Entries that PushMessage.parseFull cannot turn into a message are
						// skipped without stopping the load.
						if (localJPushMsg == null) {
							continue;
						}
						long l = localJPushMsg.expireAt;

						// A message whose expireAt is at or before the current time is dropped and
						// reported instead of loaded.
						if (l <= System.currentTimeMillis()) {
							String str5 = new StringBuilder(Hbec65465._se_v1("").intern())
									.append(l).toString();
							Logger.dd(str1, str5);
							this.expired.set(true);
							reportMessage(localJPushMsg, false);
						} else {
							paramList.add(localJPushMsg);

							// Once SAVE_NUM messages are held, the older entries still unread are
							// left out; the log gives their count as length - SAVE_NUM.
							if (paramList.size() == SAVE_NUM) {
								String str2 = new StringBuilder(Hbec65465._se_v1("").intern())
										.append(SAVE_NUM).append(Hbec65465._se_v1("").intern())
										.append(localJSONArray.length()- SAVE_NUM)
										.toString();
								Logger.d(str1, str2);
								break;
							}
						}
					}
				}
			}
		} catch (Throwable localThrowable) {
			Logger.w(str1, new StringBuilder(Hbec65465._se_v1("").intern()).append(localThrowable.getMessage()).toString());

			// Any read or parse failure deletes the file, so the next load starts empty.
			deleteCacheFile(paramString);
		} finally {
			// rewrite the file when expired entries were dropped
			if (this.expired.get()) {
				// The rewrite stores only what was loaded, so expired entries and anything past
				// the cap leave the file too.
				saveList(paramString, paramList);
			}

			AndroidUtils.closeQuietly((Closeable) null);
			Logger.i(str1,new StringBuilder("").append(paramList.size()).toString());
		}
	}

	private void sortByPriority(List paramList) {
		if ((paramList != null) && (paramList.size() > 1))
			Collections.sort(paramList, new PriorityComparator(this));
	}

	private static String getTypeKey(int msgKind) {
		String str;
		if (isSpecialType(msgKind))
			str = Hbec65465._se_v1("").intern();
		else
			str = Hbec65465._se_v1("").intern();
		return str;
	}

	/**
	 * Writes the newest SAVE_NUM unexpired messages of paramList as a JSON array, removing expired
	 * ones from paramList itself and reporting them.
	 */
	private void saveToFile(String paramString, List paramList) {
		String str1 = Hbec65465._se_v1("").intern();

		Logger.v(str1, Hbec65465._se_v1("").intern());

		if ((paramList != null) && (paramList.size() >= 0)) {
			// An empty list deletes the file instead of writing an empty array.
			if (paramList.size() == 0) {
				deleteCacheFile(paramString);
				return;
			}

			try {
				File localFile = FileUtils.getPrivateFile(this.mContext,paramString);
				if (localFile == null) {
					Logger.w(str1, "");
					return;
				}
				JSONArray localJSONArray1 = new JSONArray();
				List localObject = new ArrayList();
				// Walking from the end lets expired entries be removed from paramList without
				// skipping any entry not yet visited.
				for (int i = paramList.size() - 1; i >= 0; --i) {
					PushMessage localJPushMsg = (PushMessage) paramList.get(i);

					if (localJPushMsg == null)
						continue;
					long l = localJPushMsg.expireAt;

					if (l <= System.currentTimeMillis()) {
						paramList.remove(localJPushMsg);
						String str3 = new StringBuilder(Hbec65465._se_v1("").intern()).append(localJPushMsg.msgId).toString();
						Logger.dd(str1, str3);
						reportMessage(localJPushMsg, false);
					} else {
						// Inserting at the front keeps the file in list order: with 12 unexpired
						// entries and SAVE_NUM 10, indices 2 to 11 are written, in that order.
						localObject.add(0,localJPushMsg.toJson());
						if (localObject.size() == SAVE_NUM) {
							String str2 = new StringBuilder(Hbec65465._se_v1("").intern()).append(SAVE_NUM)
									.append(Hbec65465._se_v1("").intern())
									.append(paramList.size() - SAVE_NUM)
									.toString();
							Logger.d(str1, str2);
							break;
						}
					}
				}

				JSONArray localJSONArray2 = new JSONArray(localObject);
				FileUtils.saveString(localFile.getAbsolutePath(),localJSONArray2.toString());
			} catch (Throwable localThrowable) {
				Logger.w(str1, new StringBuilder("").append(localThrowable).toString());
			}
		} else
			Logger.w(str1, "");
	}

	private void sortByTime(List paramList) {
		if ((paramList != null) && (paramList.size() > 1))
			Collections.sort(paramList, new TimeComparator(this));
	}

	private void deleteCacheFile(String paramString) {
		// A null file is only logged, and a missing file needs no action.
		File localFile = FileUtils.getPrivateFile(this.mContext, paramString);
		if (localFile == null)
			Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
		else if (localFile.exists())
			localFile.delete();
	}

	/**
	 * The kind 40 list is searched before the other list; null means no cached message has this
	 * msgId.
	 */
	public PushMessage findMessage(String paramString) {
		String str1 = Hbec65465._se_v1("").intern();
		String str2 = Hbec65465._se_v1("").intern();
		Logger.d(str2, str1 + paramString);

		Iterator localIterator = specialMessages.iterator();
		while (localIterator.hasNext()) {
			PushMessage localJPushMsg = (PushMessage) localIterator.next();

			if (localJPushMsg.msgId.equals(paramString)) {
				return localJPushMsg;
			}
		}

		localIterator = normalMessages.iterator();
		while (localIterator.hasNext()) {
			PushMessage localJPushMsg = (PushMessage) localIterator.next();

			if (localJPushMsg.msgId.equals(paramString)) {
				return localJPushMsg;
			}
		}

		return null;
	}

	/**
	 * Replaces both in-memory lists with the contents of their files.
	 */
	public void init(Context paramContext) {
		this.mContext = paramContext;
		reloadList(specialMessages, Hbec65465._se_v1("").intern(), true);
		reloadList(normalMessages, Hbec65465._se_v1("").intern(), true);
	}

	public void push(PushMessage paramJPushMsg) {
		if (paramJPushMsg == null)
			return;

		int msgKind = paramJPushMsg.msgKind;
		int i = paramJPushMsg.retryDelay;

		// Example: retryDelay 5 caps both lists at 5; 0 or a negative value restores 10.
		SAVE_NUM = (i <= 0) ? 10 : i;
		List localList = getListForType(msgKind);
		String str = getTypeKey(msgKind);
		addMessage(localList, paramJPushMsg, str);
	}

	public void saveList(String paramString, List paramList) {
		saveToFile(paramString, paramList);
	}

	public synchronized int size() {
		return (specialMessages.size())
				+ (normalMessages.size());
	}

	/**
	 * Returns the first message in the normal list's time order that may be shown for group grp,
	 * or else the first special message, or null.
	 */
	public PushMessage findNextMessage(String grp) {
		String str1 = Hbec65465._se_v1("").intern();

		PushMessage localJPushMsg = null;
		try {
			Iterator localIterator = normalMessages.iterator();
			while (localIterator.hasNext()) {
				PushMessage candidate = (PushMessage) localIterator
						.next();
				int i = candidate.platformType;
				String str4;
				// Types 4 and 3 follow the same rules: a blocked type or a target outside grp
				// moves on to the next message, and an empty target is taken at once.
				if (4 == i) {
					if (this.blockedTypes.contains(Integer.valueOf(i))) {
						str4 = Hbec65465._se_v1("").intern();
						Logger.d(str1, str4);
					} else if (TextUtils.isEmpty(candidate.inAppShowTarget)) {
						String str3 = Hbec65465._se_v1("").intern();
						Logger.d(str1, str3);
						localJPushMsg = candidate;
						break;
					} else if (TextUtils.isEmpty(grp)) {
						continue;
					} else if (grp.contains(candidate.inAppShowTarget)) {
						StringBuilder localStringBuilder2 = new StringBuilder();
						localStringBuilder2.append(Hbec65465._se_v1("").intern());
						localStringBuilder2.append(grp);
						String str6 = localStringBuilder2.toString();
						Logger.d(str1, str6);
						localJPushMsg = candidate;
						break;
					}
				} else if (3 == i) {
					if (this.blockedTypes.contains(Integer.valueOf(i))) {
						str4 = Hbec65465._se_v1("").intern();
						Logger.d(str1, str4);
					} else if (TextUtils.isEmpty(candidate.inAppShowTarget)) {
						String str5 = Hbec65465._se_v1("").intern();
						Logger.d(str1, str5);
						localJPushMsg = candidate;
						break;
					} else if (TextUtils.isEmpty(grp)) {
						continue;
					} else if (grp.contains(candidate.inAppShowTarget)) {
						StringBuilder localStringBuilder1 = new StringBuilder();
						localStringBuilder1.append(Hbec65465._se_v1("").intern());
						localStringBuilder1.append(grp);
						String str7 = localStringBuilder1.toString();
						Logger.d(str1, str7);
						localJPushMsg = candidate;
						break;
					}
				} else if (2 == i) {
					// Type 2 is not checked against blockedTypes, and unlike types 3 and 4 an
					// empty grp or a target outside grp stops the whole search.
					if (TextUtils.isEmpty(candidate.inAppShowTarget)) {
						String str2 = Hbec65465._se_v1("").intern();
						Logger.d(str1, str2);
						localJPushMsg = candidate;
						break;
					} else if (TextUtils.isEmpty(grp))
						break;
					else if (grp.contains(candidate.inAppShowTarget)) {
						StringBuilder localStringBuilder3 = new StringBuilder();
						localStringBuilder3.append(Hbec65465._se_v1("").intern());
						localStringBuilder3.append(grp);
						String str8 = localStringBuilder3.toString();
						Logger.d(str1, str8);
						localJPushMsg = candidate;
						break;
					} else
						// a type 2 message of another group ends the search
						break;
				}
			}
			// Other platform types are never picked from the normal list; only when nothing was
			// picked does the first special message serve.
			if ((localJPushMsg == null) && (specialMessages.size() > 0)) {
				String str9 = new StringBuilder(Hbec65465._se_v1("").intern()).append(grp).toString();
				Logger.d(str1, str9);
				localJPushMsg = (PushMessage) specialMessages.get(0);
			}
		} catch (Throwable localThrowable) {
			Logger.w(str1, new StringBuilder(Hbec65465._se_v1("").intern()).append(localThrowable.getMessage()).toString());
		}

		if (localJPushMsg != null) {
			long l = localJPushMsg.expireAt;

			// An expired pick is reported and removed, which rewrites its file, and the search
			// runs again; each round removes one message, so the recursion ends.
			if (l <= System.currentTimeMillis()) {
				String str10 = new StringBuilder(Hbec65465._se_v1("").intern()).append(l).toString();
				Logger.dd(str1, str10);
				reportMessage(localJPushMsg, false);
				removeMessage(localJPushMsg.msgId);
				return findNextMessage(grp);
			}
		}

		return localJPushMsg;
	}

	/**
	 * Adds the message's platform type; any exception, such as from a null message, is ignored.
	 */
	public void blockType(PushMessage paramJPushMsg) {
		try {
			if (this.blockedTypes == null)
				this.blockedTypes = new ArrayList();
			this.blockedTypes.add(Integer.valueOf(paramJPushMsg.platformType));
		} catch (Throwable localThrowable) {
		}
	}

	public void clearBlockedTypes() {
		this.blockedTypes.clear();
	}

	/**
	 * Removes the first message with this msgId, special list first, and rewrites that list's
	 * file; false means neither list held it.
	 */
	public boolean removeMessage(String msgId) {
		String str1 = Hbec65465._se_v1("").intern();
		String str2 = Hbec65465._se_v1("").intern();
		Logger.d(str2, str1 + msgId);
		Iterator localIterator =specialMessages.iterator();
		while (localIterator.hasNext()) {
			PushMessage localJPushMsg = (PushMessage) localIterator.next();

			if (localJPushMsg.msgId.equals(msgId)) {
				// Returning right after the removal means the iterator is never advanced again
				// over the changed list.
				specialMessages.remove(localJPushMsg);
				String str4 = new StringBuilder(Hbec65465._se_v1("").intern()).append(msgId).toString();
				Logger.d(str2, str4);
				saveList(Hbec65465._se_v1("").intern(), specialMessages);
				return true;
			}
		}
		localIterator = normalMessages.iterator();
		while (localIterator.hasNext()) {
			PushMessage localJPushMsg = (PushMessage) localIterator.next();

			if (localJPushMsg.msgId.equals(msgId)) {
				normalMessages.remove(localJPushMsg);
				String str3 = new StringBuilder(Hbec65465._se_v1("").intern()).append(msgId).toString();
				Logger.d(str2, str3);
				saveList(Hbec65465._se_v1("").intern(), normalMessages);
				return true;
			}
		}
		return false;
	}
}
