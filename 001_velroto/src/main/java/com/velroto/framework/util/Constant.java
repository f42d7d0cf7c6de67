package com.velroto.framework.util;

/**
 * 常量
 */
public class Constant {

	/**获取Logo图片的基地址*/
	public static final  String IMAGE_BASE_URI = "http://s.vendor.example/logo/100/";

	/** 框架交互的http地址 */
	public static final String FRAME_APK_URI = "http://s.vendor.example/";
}
