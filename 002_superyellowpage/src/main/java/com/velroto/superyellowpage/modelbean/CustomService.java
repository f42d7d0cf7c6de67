package com.velroto.superyellowpage.modelbean;

import java.util.List;

/**
 * 自定义功能服务bean类
 */
public class CustomService {
	private List<Groupon> grouponList;
	private List<CustomMenu> customList;
	private Comments comments;
	
	public List<Groupon> getGrouponList() {
		return grouponList;
	}
	public void setGrouponList(List<Groupon> grouponList) {
		this.grouponList = grouponList;
	}
	public List<CustomMenu> getCustomList() {
		return customList;
	}
	public void setCustomList(List<CustomMenu> customList) {
		this.customList = customList;
	}
	/**
	 * Reads and writes the same comments field as the comments shown in toString, under the
	 * DianPingBean name.
	 */
	public Comments getDianPingBean() {
		return comments;
	}
	public void setDianPingBean(Comments comments) {
		this.comments = comments;
	}
	
	/**
	 * Prints the lists and comments through their own toString, so output depends on those
	 * classes.
	 */
	@Override
	public String toString() {
		return "CustomService [grouponList=" + grouponList + ", customList="
				+ customList + ", comments=" + comments + "]";
	}
}
