/*
 * Mutable holder for one cached record's seven fields, filled column by column in
 * CacheDatabase.readEntry and turned into text by toString for logging.
 */
package cn.jpush.android.service2;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

public class CacheEntry {

	private long 	recordId = 0;
	private int		type = 0;
	private	int		status = 0;
	private	int 	retries = 0;
	/**
	 * Defaults to an empty string rather than null, so getContent and toString give non-null text
	 * unless setContent is handed null.
	 */
	private	String 	content = "";
	private	long 	createTime = 0;
	private	long	sendTime = 0;
	
	/**
	 * Resets each field to the same default its declaration already set, so a new entry starts
	 * with zeros and empty content.
	 */
	public CacheEntry() {
		recordId = 0;
		type = 0;
		status = 0;
		retries = 0;
		content = "";
		createTime = 0;
		sendTime = 0;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRecordId(long record_id) {
		this.recordId = record_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getStatus() {
		return status;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public long getSendTime() {
		return sendTime;
	}

	public long getCreateTime() {
		return createTime;
	}
	
	
	@Override
	public String toString() {
		// Puts a decoded label before each field and one after the last field; content appears as
		// held, which after readEntry is the text already passed back through scrambleString.
		StringBuilder builder = new StringBuilder(_se_v1("").intern());
		builder.append(recordId);
		builder.append(_se_v1("").intern());
		builder.append(type);
		builder.append(_se_v1("").intern());
		builder.append(status);
		builder.append(_se_v1("").intern());
		builder.append(retries);
		builder.append(_se_v1("").intern());
		builder.append(content);
		builder.append(_se_v1("").intern());
		builder.append(createTime);
		builder.append(_se_v1("").intern());
		builder.append(sendTime);
		builder.append(_se_v1("").intern());

		return builder.toString();
		
	}
}
