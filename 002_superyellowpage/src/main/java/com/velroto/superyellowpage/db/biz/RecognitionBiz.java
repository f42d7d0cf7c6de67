/*
 * Declares storage for recognised phone numbers and their shop details: listing all, history and
 * favourite entries, lookup, saving and deleting by number, and building a call-log item from a
 * stored number.
 */
package com.velroto.superyellowpage.db.biz;

import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;

import java.util.List;

public interface RecognitionBiz {
	List<RecognitionTelephone> listAll();
	RecognitionTelephone getByNumber(String number);
	int saveAll(List<RecognitionTelephone> recognizeTels);
	long insertTelephone(RecognitionTelephone t);
	int updateTelephone(RecognitionTelephone t);
	boolean exists(String number);
	boolean deleteByNumber(String number);
	CallLogItem getCallLogItem(String number);
	List<RecognitionTelephone> listHistory();
	List<RecognitionTelephone> listFavorites();
}
