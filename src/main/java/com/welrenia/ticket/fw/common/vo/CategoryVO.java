/*
 * Serializable holder whose title and entry list start empty rather than null. getList hands out
 * the list itself, and setList replaces it with whatever is passed, null included.
 */
package com.welrenia.ticket.fw.common.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A menu category: its title and its menu entries.
 */
public class CategoryVO implements Serializable {

	private String title = "";
	private ArrayList<MenuVO> list = new ArrayList<MenuVO>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<MenuVO> getList() {
		return list;
	}

	public void setList(ArrayList<MenuVO> list) {
		this.list = list;
	}
}
