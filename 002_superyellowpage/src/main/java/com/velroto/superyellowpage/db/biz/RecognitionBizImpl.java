/*
 * Stores recognised telephone entries, each a number with its shop, location, category and flag
 * data, in one table through a RecognitionTelephoneDao keyed by tel_number. Writes are upserts:
 * saveAll and insertTelephone both call exists with the number as given, then update or insert.
 * Reads fetch the 35-column row and convert it with cursor handlers, either for one number, for
 * all rows, for rows with a history_time, or for rows marked as favourites. getByNumber and
 * deleteByNumber pass the number through Utils.trimTelNum first, while exists and updateTelephone
 * use it unchanged.
 */
package com.velroto.superyellowpage.db.biz;

import android.content.Context;

import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.db.dao.RecognitionTelephoneDao;
import com.velroto.superyellowpage.db.handler.CursorHandlerFactory;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.utils.Utils;

import java.util.List;

public class RecognitionBizImpl implements RecognitionBiz {
	/**
	 * Log tag taken from the class name.
	 */
	private static final String TAG = RecognitionBizImpl.class.getSimpleName();

	private RecognitionTelephoneDao recognizeDao;

	public RecognitionBizImpl(Context context) {
		recognizeDao = new RecognitionTelephoneDao(context);
	}

	@Override
	public List<RecognitionTelephone> listAll() {
		String[] columns = new String[] {
				"shop_id", "shop_name", "tel_number",
				"tel_desc", "tel_source", "tel_type",
				"tel_flag", "tel_ranking", "tel_location",
				"logo", "image", "website",
				"address", "weibo", "city_name",
				"city_id", "district_name", "district_id",
				"intro", "url", "cat_ids",
				"cat_names", "flag_type", "flag_num",
				"auth", "highrisk", "slogan",
				"date_time", "lat", "lng",
				"favorites", "history_time", "price",
				"score", "slogan_img"
		};
		// Null selection and arguments, so every row is read.
		return recognizeDao.query(columns, null, null,
				CursorHandlerFactory.createRecognizeHandlerList());
	}

	@Override
	public RecognitionTelephone getByNumber(String number) {
		String[] columns = new String[] {
				"shop_id", "shop_name", "tel_number",
				"tel_desc", "tel_source", "tel_type",
				"tel_flag", "tel_ranking", "tel_location",
				"logo", "image", "website",
				"address", "weibo", "city_name",
				"city_id", "district_name", "district_id",
				"intro", "url", "cat_ids",
				"cat_names", "flag_type", "flag_num",
				"auth", "highrisk", "slogan",
				"date_time", "lat", "lng",
				"favorites", "history_time", "price",
				"score", "slogan_img"
		};
		String selection = "tel_number = ?";
		// The number goes through Utils.trimTelNum here, whereas exists binds the raw number.
		String[] selectionArgs = new String[] {
				Utils.trimTelNum(number)
		};
		
		return recognizeDao.query(columns, selection, selectionArgs,
				CursorHandlerFactory.createRecognizeHandler());
	}

	@Override
	public int saveAll(List<RecognitionTelephone> recognizeTels) {
		// A null or empty list returns -1; otherwise the result is 1 after every entry is written.
		if (recognizeTels == null || recognizeTels.size() == 0) {
			return -1;
		}
		for (RecognitionTelephone t : recognizeTels) {
			// insertTelephone repeats this exists check, so a new number is looked up twice before
			// it is inserted.
			if (exists(t.getTel().getTelNum())) {
				updateTelephone(t);
			} else {
				insertTelephone(t);
			}
		}
		return 1;
	}
	
	@Override
	public long insertTelephone(RecognitionTelephone rt) {
		// An existing number is updated instead, and the update's row count is returned in place
		// of a row id.
		if (exists(rt.getTel().getTelNum())) {
			return updateTelephone(rt);
		}
		
		Logger.i(TAG, "insert rt = " + rt.toString());
		
		// Reached only for numbers not yet stored; returns the dao's insert result.
		return recognizeDao.insert(rt);
	}
	
	@Override
	public int updateTelephone(RecognitionTelephone rt) {
		// The where clause takes the number as given, as exists looked it up and insert stored
		// it; the dash-stripped form is only logged.
		String number = rt.getTel().getTelNum();
		if (number.contains("-")) {
			number = number.replace("-", "");
		}

		Logger.i(TAG, "update number = " + number + " rt = " + rt.toString());
		
		return recognizeDao.update(rt, 
				"tel_number = ?",
				new String[] {
					rt.getTel().getTelNum()
		});
	}

	@Override
	public CallLogItem getCallLogItem(String number) {
		// Reuses getByNumber, so the number is trimmed the same way and a missing row yields null.
		RecognitionTelephone rt = getByNumber(number);
		if (rt == null) {
			return null;
		}
		CallLogItem c = new CallLogItem();
		// The flag number becomes the item's number as text, and the flag type is parsed as an
		// int; a non-numeric type throws NumberFormatException.
		c.setNumber(String.valueOf(rt.getFlag().getNum()));
		c.setType(Integer.parseInt(rt.getFlag().getType()));
		
		return c;
	}

	@Override
	public boolean exists(String number) {
		// Null or empty numbers count as absent without a query.
		if (number == null || number.length() <= 0) {
			return false;
		}
		
		String[] columns = new String[] {
				"tel_number"	
		};
		
		String selection = "tel_number = ?";
		String[] selectionArgs = new String[] {
				number	 
		};
		
		Object recognizeTel = recognizeDao.query(columns, selection, selectionArgs, 
				CursorHandlerFactory.createRecognizeFindHandler());
		
		// A null from the find handler means no row.
		return recognizeTel == null ? false : true;
	}

	@Override
	public boolean deleteByNumber(String number) {
		// Returns true only when at least one row was removed; null, empty or unmatched numbers
		// give false.
		if (number != null && number.length() > 0) {
			int resCode = recognizeDao.delete("tel_number = ?",
					new String[] { Utils.trimTelNum(number) });

			if (resCode > 0) {
				return true;
			}
		}

		return false;
	}

	@Override
	public List<RecognitionTelephone> listHistory() {
		int i = 0;
		// The array size must equal the number of assignments below: 35 names fill indexes 0 to
		// 34, and one more without a larger array throws ArrayIndexOutOfBoundsException.
		String[] columns = new String[35];
		
		columns[i++] = "shop_id";
		columns[i++] = "shop_name";
		columns[i++] = "tel_number";
		columns[i++] = "tel_desc";
		columns[i++] = "tel_source";
		columns[i++] = "tel_type";
		columns[i++] = "tel_flag";
		columns[i++] = "tel_ranking";
		columns[i++] = "tel_location";
		columns[i++] = "logo";
		columns[i++] = "image";
		columns[i++] = "website";
		columns[i++] = "address";
		columns[i++] = "weibo";
		columns[i++] = "city_name";
		columns[i++] = "city_id";
		columns[i++] = "district_name";
		columns[i++] = "district_id";
		columns[i++] = "intro";
		columns[i++] = "url";
		columns[i++] = "slogan_img";
		columns[i++] = "cat_ids";
		columns[i++] = "cat_names";
		columns[i++] = "flag_type";
		columns[i++] = "flag_num";
		columns[i++] = "auth";
		columns[i++] = "highrisk";
		columns[i++] = "slogan";
		columns[i++] = "date_time";
		columns[i++] = "lat";
		columns[i++] = "lng";
		columns[i++] = "favorites";
		columns[i++] = "history_time";
		columns[i++] = "price";
		columns[i++] = "score";
		
		// The ORDER BY is part of the selection text, so it depends on the selection ending the
		// generated statement; rows with history_time above 0 come back newest first, and no
		// arguments are bound.
		String selection = "history_time > 0 ORDER BY history_time DESC";

		return recognizeDao.query(columns, selection, null,
				CursorHandlerFactory.createRecognizeHandlerList());
	}

	@Override
	public List<RecognitionTelephone> listFavorites() {
		int i = 0;
		// Same 35 columns as listHistory, with slogan_img in a different position.
		String[] columns = new String[35];
		
		columns[i++] = "shop_id";
		columns[i++] = "shop_name";
		columns[i++] = "tel_number";
		columns[i++] = "tel_desc";
		columns[i++] = "tel_source";
		columns[i++] = "tel_type";
		columns[i++] = "tel_flag";
		columns[i++] = "tel_ranking";
		columns[i++] = "tel_location";
		columns[i++] = "logo";
		columns[i++] = "image";
		columns[i++] = "website";
		columns[i++] = "address";
		columns[i++] = "weibo";
		columns[i++] = "city_name";
		columns[i++] = "city_id";
		columns[i++] = "district_name";
		columns[i++] = "district_id";
		columns[i++] = "intro";
		columns[i++] = "url";
		columns[i++] = "cat_ids";
		columns[i++] = "cat_names";
		columns[i++] = "flag_type";
		columns[i++] = "flag_num";
		columns[i++] = "auth";
		columns[i++] = "highrisk";
		columns[i++] = "slogan";
		columns[i++] = "slogan_img";
		columns[i++] = "date_time";
		columns[i++] = "lat";
		columns[i++] = "lng";
		columns[i++] = "favorites";
		columns[i++] = "history_time";
		columns[i++] = "price";
		columns[i++] = "score";
		
		// Only rows whose favorites column equals 1 are returned, with no ordering requested.
		String selection = "favorites = 1";

		return recognizeDao.query(columns, selection, null,
				CursorHandlerFactory.createRecognizeHandlerList());
		
	}
}
