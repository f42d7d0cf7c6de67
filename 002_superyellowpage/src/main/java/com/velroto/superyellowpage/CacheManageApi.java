package com.velroto.superyellowpage;

import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.Tag;
import com.velroto.superyellowpage.modelbean.TagTelephone;

import java.util.List;

/**
 * <p>通过该接口定义了
 * <br> 1. 接口的返回数据类型和接口使用的参数类型 
 * <br> 2. 使用该接口，可以方便的分析模块的功能。
 */
public interface CacheManageApi {
	
	/**
	 * Lists of the cached recognized numbers and of the numbers tagged by the user.
	 */
	public List<RecognitionTelephone> getAllRecognitionTelephones();
	
	public List<TagTelephone> getAllTagTelephones();
	
	public Tag getNumberTag(String number);
	
	public List<Tag> getAllTags();
	
	/**
	 * @return true: the number is tagged, and cancel success;
	 * 			false: the number is not tagged, and cancel fail;
	 */
	public boolean cancelTagTelephoneNumber(String number);
	
	/**
	 * Lets a caller check for a tag before calling cancelTagTelephoneNumber, which returns false
	 * when there is none.
	 */
	public boolean isNumberTagged(String number);

}
