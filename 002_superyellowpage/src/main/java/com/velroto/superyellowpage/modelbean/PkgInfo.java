/*
 * Describes one downloadable data package by id, name, version, size and URL; id, version and URL
 * can be read back, while name and size have only setters.
 */
package com.velroto.superyellowpage.modelbean;

/**
 * 离线数据包信息
 */
public class PkgInfo {
	private int id;
	private String name;
	private int ver;
	private int pkgSize;
	private String pkgUrl;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	public void setPkgSize(int pkgSize) {
		this.pkgSize = pkgSize;
	}
	public String getPkgUrl() {
		return pkgUrl;
	}
	public void setPkgUrl(String pkgUrl) {
		this.pkgUrl = pkgUrl;
	}
}
