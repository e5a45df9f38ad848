package com.welrenia.ticket.fw.common.vo;

import java.io.Serializable;

/**
 * One menu entry of assets/menu.json, parsed with Gson: {"name", "type", "url"}.
 */
public class MenuVO implements Serializable {

	private String name = "";
	private String type = "";
	private String url = "";

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
