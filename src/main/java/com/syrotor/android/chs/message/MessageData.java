/*
 * Serializable record for one message: an id plus title, time and detail strings, read by the list
 * adapter for display. The three string setters return the value they store.
 */
package com.syrotor.android.chs.message;

import java.io.Serializable;

public class MessageData implements Serializable {
	/**
	 * A fixed version id keeps stored instances readable while the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int MessageID;
	private String messageTitle;
	private String messageTime;
	private String messageDetail;

	public String getMessageTitle() {
		return messageTitle;
	}

	/**
	 * The return value lets the assignment be used inside an expression.
	 */
	public String setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
		return messageTitle;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public String setMessageTime(String messageTime) {
		this.messageTime = messageTime;
		return messageTime;
	}

	public String getMessageDetail() {
		return messageDetail;
	}

	public String setMessageDetail(String messageDetail) {
		this.messageDetail = messageDetail;
		return messageDetail;
	}

	public int getMessageID() {
		return MessageID;
	}

	public void setMessageID(int messageID) {
		MessageID = messageID;
	}

}
