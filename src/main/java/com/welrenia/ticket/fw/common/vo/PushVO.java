/*
 * Serializable holder of four string fields that start empty; each setter stores its argument as
 * given, so passing null replaces the empty default with null.
 */
package com.welrenia.ticket.fw.common.vo;

import java.io.Serializable;

/**
 * Push payload taken from the push intent's extras.
 */
public class PushVO implements Serializable {

	private String type = "";
	private String title = "";
	private String message = "";
	private String img = "";

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
