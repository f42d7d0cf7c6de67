/*
 * Supplies home screen data by pairing a synchronous read of a local cache file with background
 * refreshes. loadHome runs a load job on the short thread pool and reports through the given
 * callback and listener. getHome and getHomeWithCallback first update city data and queue a
 * HomeEntityRequest on the long pool, then parse the first line of c0.json under
 * Constant.APP_DB_PATH. Because that refresh runs at the same time, the returned value is whatever
 * the file holds when it is read, or null when the file is absent or unreadable.
 */
package com.velroto.superyellowpage.biz.home;

import android.content.Context;
import android.text.TextUtils;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.AsyncDataCallback;
import com.velroto.superyellowpage.job.HomeEntityLoadJob;
import com.velroto.superyellowpage.job.HomeEntityRequest;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.parser.HomeEntityParser;
import com.velroto.superyellowpage.utils.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;

public class HomeDataBiz implements HomeDataSource {
	private static final String TAG = HomeDataBiz.class.getSimpleName();

	private Context context;

	public HomeDataBiz(Context context) {
		this.context = context;
	}

	@Override
	public final void loadHome(AsyncDataCallback<HomeEntity> callback,
                               AsyncJobListener listener) {
		// The listener is attached before the job is submitted, so it is already registered when
		// the job starts on the pool.
		HomeEntityLoadJob job = new HomeEntityLoadJob(this.context,
				callback);
		job.addListener(listener);

		ThreadManager.getInstance().getShortPool().execute(job);
	}
	
	@Override
	public final HomeEntity getHome() {// 获取首页缓存数据
		HomeEntity homeEntity = null;
		Logger.i(TAG, "requestLocalData");
		
		File file = new File(Constant.APP_DB_PATH + "c0.json");
		Logger.i(TAG, "file url = " + file);
		// The refresh is queued before the cache is read, with null as its callback. The caller
		// gets the cached copy at once while newer data is fetched in the background.
		reloadData();
		// A missing file, or a directory with that name, yields null rather than an exception.
		if(file.isFile() && file.exists()){
			homeEntity = readCacheFile(file);
		}
		return homeEntity;
	}
	
	private void reloadData(){
		LogicBizFactory.createCityDataBiz().updateCityData();
		refreshHome(null);
	}
	
	private void reloadDataWithCallback(final AsyncDataCallback<HomeEntity> callback){
		LogicBizFactory.createCityDataBiz().updateCityData();
		refreshHome(callback);
	}

	// 读取文件（只解析第一行）
	private static HomeEntity readCacheFile(File file) {
		HomeEntity home = null;
		BufferedReader bufferedReader = null;
		try {
			InputStreamReader read = null;
			read = new InputStreamReader(new FileInputStream(
					file));
			bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			// Only the first line is parsed. An empty file or a blank first line returns null, and
			// any IO or JSON failure is printed and also ends in null.
			if ((lineTxt = bufferedReader.readLine()) != null) {
				Logger.i(TAG, "read cache file==" + lineTxt);
				if (!TextUtils.isEmpty(lineTxt)) {
					HomeEntityParser homeEntityParser = new HomeEntityParser();
					home = homeEntityParser.parse(lineTxt);
				}
			}
			return home;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closed on every path, including a failed read or parse.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public final void refreshHome(final AsyncDataCallback<HomeEntity> callback) {
		HomeEntityRequest job = new HomeEntityRequest(this.context, callback);
		ThreadManager.getInstance().getLongPool().execute(job);
	}

	@Override
	public final HomeEntity getHomeWithCallback(final AsyncDataCallback<HomeEntity> callback) {
		HomeEntity homeEntity = null;
		Logger.i(TAG, "requestLocalData ");
		File file = new File(Constant.APP_DB_PATH + "c0.json");
		Logger.i(TAG, "file url = " + file);
		// This behaves like getHome, except that the caller's callback goes to the background
		// refresh request instead of null.
		reloadDataWithCallback(callback);
		if (file.isFile() && file.exists()) {
			homeEntity = readCacheFile(file);
		}
		return homeEntity;
	}
}
