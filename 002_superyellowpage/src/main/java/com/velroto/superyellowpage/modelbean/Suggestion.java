/*
 * Pairs a typed keyword with its suggestion strings; the list is kept and returned as the same
 * reference, and is null until set.
 */
package com.velroto.superyellowpage.modelbean;

import java.util.List;

/**
 * 搜索提示
 */
public class Suggestion {
	private String keyword;
	private List<String> suggestionList;

	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public List<String> getSuggestionList() {
		return suggestionList;
	}
	public void setSuggestionList(List<String> suggestionList) {
		this.suggestionList = suggestionList;
	}
}
