/*
 * Loads the call history for one phone number from the system call log, newest first, and converts
 * each row into a CallLogBean with display-ready age and duration text. It stops after 20 rows. It
 * then notifies event 10 if any rows were found and 11 if none; observers read the list through
 * getCallLogs.
 */
package com.velroto.superyellowpage.job;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.modelbean.CallLogBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CallLogLoadJob extends AsyncJob{
	private Context context;
	private String number;
	private List<CallLogBean> callLogs;
	
	public CallLogLoadJob(Context context,String number){
		this.context = context;
		this.number = number;
	}
	@Override
	public final void run() {
		// A null number returns before querying, so no event fires and getCallLogs stays null.
		if (number == null) return;
		
		final String[] PROJECTION = new String[]{
				Calls.NUMBER,
				Calls.CACHED_NAME,
				Calls.TYPE,
				Calls.DATE,
				Calls.DURATION
				};
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Calls.CONTENT_URI, PROJECTION, "number = ?", new String[]{number} , "date DESC");
		callLogs = new ArrayList<CallLogBean>();
		int count = 0;
		while (cursor.moveToNext()) {
			CallLogBean callLog = new CallLogBean();
			callLog.setNumber(cursor.getString(0));
			callLog.setName(cursor.getString(1));
			callLog.setType(cursor.getInt(2));
			// 以毫秒的格式返回日历时间
			Long dateLong = Long.parseLong(cursor.getString(3));
			String timeAgo;
			// Whole minutes since the call (integer division). For example, 90 minutes gives 1小时前;
			// 1440 minutes or more falls through to the full date format.
			Long nowSubDateM = (new Date().getTime() - dateLong) / 60000;
			if (nowSubDateM < 60) {
				timeAgo = new StringBuilder().append(nowSubDateM).append("分钟前").toString();
			}else if (nowSubDateM >= 60 && nowSubDateM < 24 * 60) {
				Long nowSubDateH = nowSubDateM / 60L;
				timeAgo = new StringBuilder().append(nowSubDateH).append("小时前").toString();
			}else{
				timeAgo = new StringBuilder().append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(dateLong))).toString();
			}
			callLog.setDate(timeAgo);
			// 获取通话时长（以秒为单位）
			int time = cursor.getInt(4);
			String duration = "";
			if (time < 60) {
				duration = new StringBuilder().append(time).append("秒").toString();
				
			}else if(time >= 60) {
				// Durations of one minute or more are split into minutes and seconds; for example,
				// 125 seconds gives 2分5秒.
				duration = new StringBuilder().append(time / 60).append("分").append(time % 60).append("秒").toString();
			}
			callLog.setDuration(duration);
			// add to callLogs
			callLogs.add(callLog);
			count++;
			// Caps the list at 20 entries; because the rows are sorted by date DESC, these are the
			// 20 most recent calls.
			if (count >= 20) break;
		}
		// The cursor is closed only after the loop; an exception while reading rows would skip
		// this close.
		cursor.close();
		// whether calls count are greater than zero or not
		if(callLogs.size() > 0) {
			notifyObserver(10, this);
		}else{
			notifyObserver(11, this);
		}
	}
	
	/**
	 * Null before run, or when run returned early on a null number.
	 */
	public final List<CallLogBean> getCallLogs() {
		return callLogs;
	}
	
	
	
	
}
