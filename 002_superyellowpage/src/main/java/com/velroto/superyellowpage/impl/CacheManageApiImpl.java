/*
 * Answers cached phone-number queries by passing each call to a DAO biz obtained from
 * DAOBizFactory with the stored context. Recognized numbers, tags and tagged numbers each have
 * their own DAO, and all tag lookups and removals for a number go through the mark DAO.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;

import com.velroto.superyellowpage.CacheManageApi;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.Tag;
import com.velroto.superyellowpage.modelbean.TagTelephone;

import java.util.List;

public final class CacheManageApiImpl implements CacheManageApi {

	/**
	 * Stored as given with no null check, and passed to every factory call.
	 */
	private Context context;

	public CacheManageApiImpl(Context mContext) {
		this.context = mContext;
	}

	@Override
	public final List<RecognitionTelephone> getAllRecognitionTelephones() {
		return DAOBizFactory.createRecognizeDaoBiz(context).listAll();
	}

	@Override
	public final List<TagTelephone> getAllTagTelephones() {
		return DAOBizFactory.createMarkDaoBiz(context).listAll();
	}

	@Override
	public final boolean cancelTagTelephoneNumber(String number) {
		return DAOBizFactory.createMarkDaoBiz(context).deleteMark(number);
	}
    
    @Override
    public final List<Tag> getAllTags() {
    	return DAOBizFactory.createTagDaoBiz(context).listAll();
    }

	@Override
	public final boolean isNumberTagged(String number) {
		return DAOBizFactory.createMarkDaoBiz(context).hasTag(number);
	}

	@Override
	public final Tag getNumberTag(String number) {
		return DAOBizFactory.createMarkDaoBiz(context).getTag(number);
	}
}
