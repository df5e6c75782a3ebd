/*
 * Holds one parsed push message as an index, key, value and flag, which ActionTask passes to
 * PushDispatcher.dispatch; toString writes the key and value quoted, followed by the index and
 * flag.
 */
package cn.jpush.android.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

class ActionInfo {
   
	int index;
	
	String key;
	
	String value;
	
	byte flag;

	@Override
	public String toString() {
		StringBuilder sb = StringHelper.newBuilder(StringDecoder._se_v1("").intern());
		StringHelper.appendFields(sb, key, '\'', StringDecoder._se_v1("").intern());
		sb.append(index);
		sb.append(StringDecoder._se_v1("").intern());
		StringHelper.appendFields(sb, value, '\'', StringDecoder._se_v1("").intern());
		return sb.append(flag).append('}').toString();
	}
	
}
