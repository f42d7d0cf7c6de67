/*
 * Describes one city: its id, name, package size and address, version, area code and pinyin
 * strings used for sorting. getSortKey supplies the first pinyin letter used to build an
 * alphabetical index.
 */
package com.velroto.superyellowpage.modelbean;

/**
 * 城市Bean类
 */
public class City {
	/**
	 * -1 marks an id that was never set, since Java would otherwise default it to 0.
	 */
	private int id = -1;
	private String name;
	private float pkgSize;
	private int pid;
	private int hot;
	private int ver;
	/** 城市名称,用于拼音排序  这里用于根据第一个字母进行索引*/
	private String pys;
	/** 城市名称,用于拼音排序 用于存储的是第一个字母大写*/
	private String pyf;
	private String pkgUrl;
	/** 城市区号 */
	private String areaCode;
	
	/**
	 * Takes the first character of pys, so "beijing" gives "b". Case is kept as stored. A null pys
	 * throws NullPointerException and an empty one throws StringIndexOutOfBoundsException.
	 */
	public String getSortKey() {
		return pys.substring(0, 1);
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getPkgSize() {
		return pkgSize;
	}
	public void setPkgSize(float pkgSize) {
		this.pkgSize = pkgSize;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getHot() {
		return hot;
	}
	public void setHot(int hot) {
		this.hot = hot;
	}
	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	public String getPys() {
		return pys;
	}
	public void setPys(String pys) {
		this.pys = pys;
	}
	public String getPyf() {
		return pyf;
	}
	public void setPyf(String pyf) {
		this.pyf = pyf;
	}
	/**
	 * Returns the value stored by setPkgUrl.
	 */
	public String getPkg() {
		return pkgUrl;
	}
	public void setPkgUrl(String pkgUrl) {
		this.pkgUrl = pkgUrl;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	@Override
	public String toString() {
		// Prints all ten fields in declaration order.
		return "City [id=" + id + ", " +
				"name=" + name + ", " +
				"pkgSize=" + pkgSize + ", "+
				"pid=" + pid + ", " +
				"hot=" + hot + ", " +
				"ver=" + ver + ", " +
				"pys=" + pys + ", " +
				"pyf=" + pyf + ", "+
				"pkgUrl=" + pkgUrl + ", " +
				"areaCode=" + areaCode + "]";
	}
}
