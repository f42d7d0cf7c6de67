/*
 * Flips the favorite flag of the shown shop's phone record and saves it. It prefers the stored
 * record for the trimmed number and falls back to the activity's in-memory telephone. It rewrites
 * the record's number to the trimmed form, then updates the stored row if one exists or inserts a
 * new one.
 */
package com.velroto.superyellowpage.activity;

import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.TelephoneNum;
import com.velroto.superyellowpage.utils.Utils;

final class FavoriteToggleTask implements Runnable {
	final ShopDetailActivity activity;

	FavoriteToggleTask(ShopDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		RecognitionTelephone tmpTelephone;
		if (activity.recognizeDao.getByNumber(Utils.trimTelNum(activity.telephone.getTel()
				.getTelNum())) != null) {
			tmpTelephone = activity.recognizeDao.getByNumber(Utils.trimTelNum(activity.telephone
					.getTel().getTelNum()));
		} else {
			tmpTelephone = activity.telephone;
		}
		TelephoneNum telNum = new TelephoneNum();
		telNum.setTelNum(Utils.trimTelNum(tmpTelephone.getTel().getTelNum()));
		tmpTelephone.setTel(telNum);

		boolean isFavoriteFlag;
		// Any nonzero favorites value counts as favorited, so for example 2 is reset to 0, while 0
		// becomes 1.
		if (tmpTelephone.getFavorites() == 0) {
			isFavoriteFlag = false;
		} else {
			isFavoriteFlag = true;
		}
		if (isFavoriteFlag) {
			tmpTelephone.setFavorites(0);
		} else {
			tmpTelephone.setFavorites(1);
		}
		
		String trimTelNum = Utils.trimTelNum(activity.telephone.getTel().getTelNum());
		if (activity.recognizeDao
				.exists(trimTelNum)) {
			activity.recognizeDao
					.updateTelephone(tmpTelephone);
		} else {
			activity.recognizeDao.insertTelephone(tmpTelephone);
		}
	}

}
