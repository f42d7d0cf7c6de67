/*
 * Gathers library settings through a Builder whose setters write each value straight into static
 * Constant fields, so a value takes effect globally as soon as its setter is called, not at build.
 * build(Context) fills in defaults from the API key, picks the storage base path and database
 * path, and records the device id and package name. It then returns a configuration holding only
 * the context. Call apiKey before build, because the defaults are skipped when no key is set.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.Utils;

public class VelrotoPageConfiguration {

	private static final String API_KEY_NULL_EXCEPTION_MSG = "API_KEY is null,please check your code";
	private static final String API_SECRET_NULL_EXCEPTION_MSG = "API_SECRET is null,please check your code";
	private static final String ACTIVITY_NULL_EXCEPTION_MSG = "activity is not exists,please check your code";
    private static final String INTENTKEY_NULL_EXCEPTION_MSG = "intentkey is null,please check your code";
	/**
	 * The only instance state, and it is the context passed to build, which is not converted to
	 * the application context.
	 */
	public Context context;

	private VelrotoPageConfiguration(Builder builder) {
		this.context = builder.context;
	}

	public static class Builder {
		
		private Context context;
		
		/**
		 * 设置APP在sd卡中的离线包目录,例如:"/velroto/"
		 * @param dirName 设置应用的离线包目录,比如:"/velroto/"
		 */
		public Builder offlineFileDir(String dirName) {
			// A null or empty name is ignored and leaves the previous value or default. The same
			// holds for the other directory setters.
			if (!TextUtils.isEmpty(dirName)) {
				Constant.APP_SUB_DIRNAME = dirName;
			}
			return this;
		}

        /**
         * 设置APP在sd卡中的h5缓存目录,该目录的默认值为:"/velroto/superyellowpage/"
         * @param dirName 设置应用的h5缓存目录,比如:"/velroto/superyellowpage"
         */
		public Builder htmlCacheDir(String dirName) {
			if (!TextUtils.isEmpty(dirName)) {
                Constant.APP_H5_CACHE_DIRNAME = dirName;
			}
			return this;
		}

        public Builder ivrFileDir(String dirName) {
            if (!TextUtils.isEmpty(dirName)) {
                Constant.APP_IVR_DIRNAME = dirName;
            }
            return this;
        }


		/**
		 * 设置API_KEY
		 * @param key
		 */
		public Builder apiKey(String key) {
            // Unlike the directory setters, an empty key is rejected with an exception instead of
            // being ignored.
            if (!TextUtils.isEmpty(key)) {
				Constant.API_KEY = key;
			}else {
				throw new IllegalArgumentException(API_KEY_NULL_EXCEPTION_MSG);
			}
			return this;
		}
		
		/**
		 * 设置API_SECRET
		 * @param secret
		 */
		public Builder apiSecret(String secret) {
            if (!TextUtils.isEmpty(secret)) {
				Constant.API_SECRET = secret;
			}else {
				throw new IllegalArgumentException(API_SECRET_NULL_EXCEPTION_MSG);
			}
			return this;
		}

        public Builder startLoginActivity(String pkgName, String className){
                // Both names must be non-empty, or neither is stored.
                if (!TextUtils.isEmpty(pkgName)&&!TextUtils.isEmpty(className)) {
                    Constant.PKG_NAME = pkgName;
                    Constant.CLASS_NAME = className;
                }else {
                    throw new IllegalArgumentException(ACTIVITY_NULL_EXCEPTION_MSG);
                }
                return this;
        }

        public Builder intentKeyValue(String intentKey, String intentValue){
            // Only the key is checked, so intentValue may be null or empty.
            if (intentKey != null && !intentKey.equals("")) {
                Constant.intentKey = intentKey;
                Constant.intentValue = intentValue;
            }else {
                throw new IllegalArgumentException(INTENTKEY_NULL_EXCEPTION_MSG);
            }
            return this;
        }


        /**
         * select which location service the application uses
         * @param locationMode the location mode that application can choose
         */
        public Builder locationMode(VelrotoApiFactory.LocationMode locationMode) {
            // A null mode is ignored and keeps whatever Constant.locationmode already holds.
            if (locationMode != null) {
                Constant.locationmode = locationMode;
            }
            return this;
        }
        /**
         * 设置定位的key，由用户申请传入，不传入则无法获取定位权限
         * @param locationKey
         */
        public Builder locationKey(String locationKey){
            // A null or empty key is silently ignored. The Baidu client reads this value in
            // initLocationParam.
            if(locationKey!=null&&!locationKey.equals("")){
                Constant.locationKey =locationKey;
            }
            return this;
        }


		public VelrotoPageConfiguration build(Context context) {
			this.context = context;
			// The defaults read Constant.API_KEY, so a key set after build does not fill in the
			// directory and database paths.
			initDefaultValues(context);
			// TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission and throws
			// SecurityException without it.
			Constant.GLOBLE_DEVICE_ID = getDeviceId(context.getApplicationContext());
            Constant.APP_NAME = context.getPackageName();
			return new VelrotoPageConfiguration(this);
		}

        /**
         * 初始化config 无设置值的所有缺省值
         * @param context
         * */
		private void initDefaultValues(Context context) {
            // With no API key set, this returns early, and APP_SUB_DIRNAME, the h5 cache
            // directory, BASE_PATH and APP_DB_PATH keep their previous values.
            if (Constant.API_KEY == null || Constant.API_KEY.length() <= 0) {
                return;
            }
            if (Constant.APP_SUB_DIRNAME == null || "".equals(Constant.APP_SUB_DIRNAME)) {
                // The default directory uses the first four characters of the key, so a key
                // shorter than 4 characters throws StringIndexOutOfBoundsException. For example
                // "abcd1234" gives "/velroto/abcd/".
                Constant.APP_SUB_DIRNAME = "/velroto/" + Constant.API_KEY.substring(0,4) + "/";
            }
            // Applied only when htmlCacheDir was not given a non-empty name.
            if (Constant.APP_H5_CACHE_DIRNAME == null || "".equals(Constant.APP_H5_CACHE_DIRNAME)) {
                Constant.APP_H5_CACHE_DIRNAME = "/velroto/superyellowpage/";
            }
            //初始化数据库的路径
            if (Utils.isExternalStorageAvailable(context)) {
                Constant.BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
            }else {
                Constant.BASE_PATH = context.getFilesDir().getAbsolutePath();
            }
            // A plain string join, so APP_SUB_DIRNAME must begin with "/". For example, BASE_PATH
            // "/sdcard" and "/velroto/abcd/" give "/sdcard/velroto/abcd/".
            Constant.APP_DB_PATH = Constant.BASE_PATH + Constant.APP_SUB_DIRNAME;

		}

		/** 获取设备的唯一ID(串号) */
		private String getDeviceId(Context context) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns a fixed all-zero string when the telephony service or its id is missing, so
			// the caller never gets null.
			if(telephonyManager == null) {
				return "000000000000000";
			}else if(telephonyManager.getDeviceId() == null) {
				return "000000000000000";
			}
			return telephonyManager.getDeviceId();
		}
	}
}
