/*
 * Resolves a phone number to a RecognitionTelephone record by trying sources in order: the local
 * recognition database, two on-disk data sets read through the decoder API, a city lookup based on
 * the number's shape, and a signed request to the lookup service. queryWithLimit is the entry
 * point. When it answers from a local source, it also starts a background queryItem so the stored
 * row is refreshed, and the refreshed record reaches the caller through the callback. queryItem
 * and queryBatch build an MD5 signature from parts of the secret, the device id, the API key and
 * the numbers, then post to the service, keep the user's favourite and history marks, and write
 * results to the database. City lookups share the city list held by ApplicationMap, which is
 * loaded from a file whenever it is found empty.
 */
package com.velroto.superyellowpage.recognition.biz;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.http.RequestVo;
import com.velroto.framework.util.ThreadManager;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.business.MobileLocationDecoder;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.db.biz.TelephoneNumService;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.City;
import com.velroto.superyellowpage.modelbean.MobileLocation;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.TelephoneNum;
import com.velroto.superyellowpage.parser.RecognitionEntityParser;
import com.velroto.superyellowpage.parser.RecognitionListEntityParser;
import com.velroto.superyellowpage.recognition.RecognitionTagApi.NetworkLimitation;
import com.velroto.superyellowpage.recognition.RecognitionTagApi.RecognitionCallback;
import com.velroto.superyellowpage.utils.CipherUtil;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.FileUtil;
import com.velroto.superyellowpage.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Each instance builds its DAO, decoder and preference helpers once from the Context; the parsers
 * are the only fields replaced later, and only when null.
 */
public class RecognitionBizImpl implements RecognitionBiz {

    private static final String TAG = RecognitionBizImpl.class.getSimpleName();

    /**
     * Parses a single-number response; queryItem recreates it if it is null.
     */
    private RecognitionEntityParser entityParser;
    /**
     * Parses the batch response; the constructor leaves it null and the first queryBatch creates
     * it.
     */
    private RecognitionListEntityParser listEntityParser;
    private Context context;
    /**
     * Stores one RecognitionTelephone per number; queryWithLimit reads it first and both network
     * queries write to it.
     */
    private com.velroto.superyellowpage.db.biz.RecognitionBiz recognizeDaoBiz;
    /**
     * Holds the extra numbers attached to a recognised number, keyed by that number.
     */
    private TelephoneNumService telephoneDaoBiz;
    private PkgDecoderApi decoderApi;
    /**
     * Supplies the LocationCityId preference used for local numbers without an area code.
     */
    private SharedPreferencesUtility prefsUtility;

    public RecognitionBizImpl(Context context) {
        this.context = context;
        this.entityParser = new RecognitionEntityParser();
        this.recognizeDaoBiz = DAOBizFactory.createRecognizeDaoBiz(context);
        this.telephoneDaoBiz = DAOBizFactory.createTelephoneDaoBiz(context);
        this.decoderApi = VelrotoApiFactory.createFileDecoderApi(context);
        this.prefsUtility = LogicBizFactory.createSharedPreferencesUtility(context);
    }

    /**
     * A null or empty number returns null. Otherwise the method returns the best local answer at
     * once. It waits on the network only when no local source answers, smartQuery is false, the
     * limitation is not ALLLIMIT and a network is present; in that case it calls queryItem
     * synchronously and queues no background refresh.
     */
    @Override
    public final RecognitionTelephone queryWithLimit(CallLogItem callLogItem,
                                               boolean smartQuery, final NetworkLimitation limitation, final RecognitionCallback cb) {
		RecognitionTelephone rt = null;
		if (callLogItem == null || callLogItem.getNumber() == null || callLogItem.getNumber().equals("")) {
			return rt;
		}
		// A stored row wins over every other source; the branches below run only for numbers never
		// saved.
		rt = recognizeDaoBiz.getByNumber(callLogItem.getNumber());
		if (rt == null) {
			RecognitionTelephone intelligentData = null;
			final String savePath = Constant.BASE_PATH + Constant.APP_SUB_DIRNAME;
			// The cache set is decoded only when both of its files exist; a set missing either
			// file is skipped.
			if (new File(savePath + "icache/d_bkwd_it.dat").exists() && new File(savePath + "icache/d_bkwd.dat").exists()) {
				// 在线趋向数据和记录数据都存在的话
				intelligentData = decoderApi.decodeDataByTelnum(0, callLogItem.getNumber());
			}

			if(intelligentData != null){
				Logger.d("smart-query", "从 智能缓存 查询到结果！");
				// The cached answer is returned now, while a refresh (if the limitation allows it)
				// updates the database and reports through cb.
				queryAsync(callLogItem, limitation, cb);
				return intelligentData;
			}
			
			RecognitionTelephone localData = null;
			// The same two-file check applies to the offline data set, which is reached only when
			// the cache gave no result.
			if (new File(savePath + "d0_it.dat").exists() && new File(savePath + "d0.dat").exists()) {
				localData = decoderApi.decodeDataByTelnum(0, callLogItem.getNumber());
			}

			if(localData != null){
				Logger.d("smart-query", "从 离线数据 查询到结果！");
				queryAsync(callLogItem, limitation, cb);
				return localData;
			}
			
			// With smartQuery the caller accepts a city-only answer instead of waiting; the
			// refresh still runs in the background.
			if(smartQuery){
				RecognitionTelephone locationResult = buildLocationResult(callLogItem.getNumber());
				queryAsync(callLogItem, limitation, cb);
				return locationResult;
			}
			
			// On this synchronous path the caller's thread waits for queryItem, which returns null
			// on a failed request or an empty reply.
			if (limitation != NetworkLimitation.ALLLIMIT && NetUtils.hasNetwork(context)) {
				Logger.e("smart-query", "从 在线 获取到结果！");
                return queryItem(callLogItem);
			}
			// Reached with no network or with ALLLIMIT; rt is still null here, so the city-only
			// answer is always built.
			if (rt == null) {
				rt = buildLocationResult(callLogItem.getNumber());
			}
			return rt;
		}
		// Other numbers live in a separate table and are attached here only for database hits.
		List<TelephoneNum> otherTels = telephoneDaoBiz.queryTelephones(callLogItem.getNumber());
		if (otherTels != null) {
			rt.setOtherTels(otherTels.toArray(new TelephoneNum[otherTels.size()]));
		}
		Logger.d("smart-query", "从 数据库 查询到结果！" + rt.toString());
		// The stored row may be stale, so a refresh is queued even though a result is returned
		// now.
		queryAsync(callLogItem, limitation, cb);
		return rt;
	}

    /**
     * The returned object is never null; when no city is found it is an empty RecognitionTelephone
     * with no location or number. Mobile numbers go through mobiloc.dat, numbers of at least four
     * characters starting with 0 go through area-code matching, and anything else gets no city.
     */
    private RecognitionTelephone buildLocationResult(String number) {
        int cityId = 0;
        City city = null;
        RecognitionTelephone rt = new RecognitionTelephone();
        // The city list is shared through ApplicationMap; loading it here gives findCityById and
        // findCityIdByAreaCode something to iterate.
        if (ApplicationMap.getInstance().cityList == null || ApplicationMap.getInstance().cityList.size() <= 0) {
            ApplicationMap.getInstance().setCityJsonStr(FileUtil.readCityJsonStr());
        }
        if (Utils.isMobiPhoneNum(number)) {
            Logger.i("==>", "telephone call:" + number);
            String mobilocPath = Constant.BASE_PATH + Constant.APP_SUB_DIRNAME + "mobiloc.dat";
            Logger.i("==>", "mobiloc.dat path = " + mobilocPath);
            File file = new File(mobilocPath);
            // Without mobiloc.dat a mobile number gets no city, and the empty record is returned.
            if (file.exists()) {
                MobileLocation mobileLocation = new MobileLocationDecoder(Constant.BASE_PATH + Constant.APP_SUB_DIRNAME,
                        "mobiloc.dat").findLocation(number);
                if (mobileLocation != null) {
                    Logger.i("==>", "query local db cid = " + mobileLocation.getCityId());
                    city = findCityById(mobileLocation.getCityId());
                }
            }
        } else if (Utils.isFixedPhoneNumber(number)) {
            Logger.i("==>", "fix tel without areacode");
            // A local number without area code is placed in the city saved under LocationCityId;
            // the default 0 never matches since id 0 is skipped.
            int locationCityId = prefsUtility.getInt("LocationCityId", 0);
            city = findCityById(locationCityId);
        } else if (number.startsWith("0") && number.length() >= 4) {
            Logger.i("==>", "fix number with areacode");
            String areaCode;
            // For example 0755... tries "7", then "75", then "755"; a shorter code that matches
            // wins over a longer one.
            if ((cityId = findCityIdByAreaCode(areaCode = number.substring(1, 2))) == 0) {
                cityId = findCityIdByAreaCode(areaCode = number.substring(1, 3));
            }
            // The third try takes three digits, for example "755" from 0755; if that also fails,
            // cityId stays 0 and findCityById returns null.
            if (cityId == 0) {
                cityId = findCityIdByAreaCode(areaCode = number.substring(1, 4));
            }
            Logger.i("==>", "areacode = " + areaCode);
            city = findCityById(cityId);
        } else {
            Logger.i("==>", "hotline and service number");
        }
        if (city != null) {
            // A fresh record replaces the empty one, with only the location and the number set.
            rt = new RecognitionTelephone();
            rt.setLocation(city.getName());
            TelephoneNum tn = new TelephoneNum();
            tn.setTelNum(number);
            rt.setTel(tn);

            Logger.d("smart-query", "从 归属地 查询到结果！");

        }
        return rt;
    }

    /**
     * Queues a background queryItem only when the limitation allows it: WIFILIMIT needs Wi-Fi
     * data, MOBILELIMIT needs any network, and ALLLIMIT never queues. When nothing is queued, cb
     * is never called.
     */
    private void queryAsync(final CallLogItem callLogItem, final NetworkLimitation limitation, final RecognitionCallback cb){
        switch (limitation){
            case WIFILIMIT:
                if(NetUtils.isWifiDataEnable(context)){
					ThreadManager.getInstance().getShortPool().execute(new Runnable(){
						@Override
						public void run() {
							//保存在db
                            RecognitionTelephone rt = queryItem(callLogItem);
							//返回view 结果
							if(cb != null && rt != null){
								cb.recognitionSuccess(rt);
							}
						}
					});
				}
            	break;
            case MOBILELIMIT:
                // Unlike WIFILIMIT, any connection type counts here.
                if(NetUtils.hasNetwork(context)){
                    ThreadManager.getInstance().getShortPool().execute( new Runnable() {
                        @Override
                        public void run() {
                            //保存在db
                            RecognitionTelephone rt = queryItem(callLogItem);
                            //返回view 结果
                            if (cb != null && rt != null) {
                                cb.recognitionSuccess(rt);
                            }
                        }
                    });
            	}
            	break;
            case ALLLIMIT:
                break;
			default:
				break;
        }
    }

    /**
     * Applies the same number-shape rules as buildLocationResult but returns the City itself, or
     * null when none matches; area codes are tried with one and two digits only.
     */
    private City findCityByNumber(String number) {
        City city = null;
        int cityId = 0;
        if (ApplicationMap.getInstance().cityList == null || ApplicationMap.getInstance().cityList.size() <= 0) {
            ApplicationMap.getInstance().setCityJsonStr(FileUtil.readCityJsonStr());
        }
        if (Utils.isMobiPhoneNum(number)) {
            Logger.i("==>", "telephone call:" + number);
            String mobilocPath = Constant.BASE_PATH + Constant.APP_SUB_DIRNAME + "mobiloc.dat";
            Logger.i("==>", "mobiloc.dat path = " + mobilocPath);
            File file = new File(mobilocPath);
            if (file.exists()) {
                MobileLocation mobileLocation = new MobileLocationDecoder(Constant.BASE_PATH + Constant.APP_SUB_DIRNAME,
                        "mobiloc.dat").findLocation(number);
                if (mobileLocation != null) {
                    Logger.i("==>", "query local db cid = " + mobileLocation.getCityId());
                    city = findCityById(mobileLocation.getCityId());
                }
            }
        } else if (Utils.isFixedPhoneNumber(number)) {
            Logger.i("==>", "fix tel without areacode");
            int locationCityId = prefsUtility.getInt("LocationCityId", 0);
            city = findCityById(locationCityId);
        } else if (number.startsWith("0") && number.length() >= 4) {
            Logger.i("==>", "fix number with areacode");
            String areaCode;
            if ((cityId = findCityIdByAreaCode(areaCode = number.substring(1, 2))) == 0) {
                cityId = findCityIdByAreaCode(areaCode = number.substring(1, 3));
            }
            Logger.i("==>", "areacode = " + areaCode);
            city = findCityById(cityId);
        } else {
            Logger.i("==>", "hotline and service number");
        }
        return city;
    }

    /**
     * Returns the first city in the shared list whose id equals cityId; an id of 0 never matches,
     * so 0 means "no city" to every caller.
     */
    private static City findCityById(int cityId) {
        for (City c : ApplicationMap.getInstance().cityList) {
            if (c != null && c.getId() != 0 && c.getId() == cityId) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the id of the first city whose area code equals the string exactly, or 0 when none
     * does, which tells the caller to try a longer code.
     */
    private static int findCityIdByAreaCode(String areaCode) {
        for (City c : ApplicationMap.getInstance().cityList) {
            if (c != null && c.getAreaCode() != null && c.getAreaCode().equals(areaCode)) {
                return c.getId();
            }
        }
        return 0;
    }

    /**
     * Signs and sends one lookup request and saves a usable answer. It returns null when the post
     * returns an empty body or throws one of the caught network or JSON exceptions; those
     * exceptions are printed and swallowed, so callers see only the null result.
     */
    @Override
    public final RecognitionTelephone queryItem(final CallLogItem calllog) {

        // The single query signs with the first 27 characters of the secret; queryBatch uses the
        // characters after them.
        String key = Constant.API_SECRET.substring(0, 27);

        RecognitionTelephone dto = null;
        String url = "https://api.lookup.example/";
        RequestVo requestVo = new RequestVo();
        requestVo.context = context;
        try {
            String json = null;
            String uid = Constant.GLOBLE_DEVICE_ID;
            String tel = Utils.trimTelNum(calllog.getNumber());
            StringBuffer sbToSign = new StringBuffer();
            // Interleaves the parts into the key at fixed offsets. With a 10-character uid and an
            // 11-digit number, uid goes in at 6, the number at 23 (after seven more key
            // characters), uid again at 38 and API_KEY at 52. The number is then appended at the
            // end, because the receiver chain runs before the last argument reads the length.
            // Changing any offset changes the signature sent.
            sbToSign.append(key).insert(6, uid).insert(13 + uid.length(), tel)
                    .insert(17 + uid.length() + tel.length(), uid)
                    .insert(21 + uid.length() * 2 + tel.length(), Constant.API_KEY)
                    .insert(sbToSign.toString().length(), tel);
            // Only 32 characters of the digest, starting at index 5, go into the sig parameter.
            String signature = CipherUtil.md5(sbToSign.toString());
            // The number is URL-encoded, while uid and API_KEY are appended as they are.
            String paramTel = URLEncoder.encode(tel, "UTF-8");
            url += "resolvetel/" + "?tel=" + paramTel + "&uid=" + uid + "&apikey=" + Constant.API_KEY + "&sig="
                    + signature.substring(5, 37);
            // The device's own number and the call direction are added only when the telephony
            // service reports a line number; call type 2 is sent as calltype 1 and every other
            // type as 2.
            String myNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            if (myNumber != null && myNumber.length() > 0) {
                url += "&localtel=" + myNumber;
                if (calllog.getType() == 2) {
                    url += "&calltype=" + "1";
                } else {
                    url += "&calltype=" + "2";
                }

            }
            requestVo.requestUrl = url;
            if (entityParser == null) {
                entityParser = new RecognitionEntityParser();
            }
            // All parameters travel in the URL; requestDataMap is not set for this request.
            if (!TextUtils.isEmpty(json = NetUtils.post(requestVo))) {
                dto = entityParser.parse(json);
            }
            if (dto != null && dto.getTel() != null && dto.getTel().getTelNum() != null) {
                // Replaces the server's number with the raw call-log number, so getByNumber later
                // finds the row with the same string queryWithLimit uses.
                dto.getTel().setTelNum(calllog.getNumber());
            }
             
             // Only answers carrying an id, a location or a flag type are stored; an answer
             // without them is still returned but not saved.
             if(dto != null && (dto.getId() != null || dto.getLocation() != null || (dto.getFlag() != null && dto.getFlag().getType() != null))){
                 Logger.i(TAG, "insert telephone");
                 // Must run before the insert so the stored favourite and history values are
                 // copied into the row that replaces them.
                 keepUserMarks(dto);
                 recognizeDaoBiz.insertTelephone(dto);
             }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dto;
    }

    /** A server answer saved over a stored row keeps the user's favourite flag and history time. */
    private void keepUserMarks(RecognitionTelephone dto) {
        RecognitionTelephone stored = recognizeDaoBiz.getByNumber(dto.getTel().getTelNum());
        if (stored != null) {
            dto.setFavorites(stored.getFavorites());
            dto.setHistoryTime(stored.getHistoryTime());
        }
    }

    /**
     * Resolves up to 30 numbers in one signed POST and saves every parsed answer. A null list, or
     * one with more than 30 items, throws IllegalArgumentException, while an empty list is sent
     * with empty arrays. Network and JSON errors are printed and swallowed, and the method then
     * returns null or the list parsed so far.
     */
    @Override
    public final List<RecognitionTelephone> queryBatch(final List<CallLogItem> calllogList) {

        RequestVo requestVo = null;
        List<RecognitionTelephone> list = null;
        if (calllogList == null || calllogList.size() > 30) {
            throw new IllegalArgumentException("calllogList is null or calllogList size exceed 30");
        }

        StringBuffer sbTels = new StringBuffer();
        StringBuffer sbTelsToSign = new StringBuffer();
        StringBuffer sbCallType = new StringBuffer();
        int type = -1;
        String tel = "";
        // Builds three sequences in request order: the numbers concatenated without separators for
        // signing, plus quoted comma-separated numbers and call types for the body. For example,
        // items of type 2 and 1 give "1","2".
        for (int i = 0; calllogList != null && i < calllogList.size(); i++) {
            tel = Utils.trimTelNum(calllogList.get(i).getNumber());
            type = calllogList.get(i).getType();
            sbTelsToSign.append(tel);
            sbTels.append("\"").append(tel).append("\"");
            if (type == 2) {
                sbCallType.append("\"1\"");
            } else {
                sbCallType.append("\"2\"");
            }
            if (i != calllogList.size() - 1) {
                sbTels.append(",");
                sbCallType.append(",");
            }
        }
        String uid = Constant.GLOBLE_DEVICE_ID;
        // The batch signature uses secret characters 27 to 52, the part after the single-query
        // key.
        String key = Constant.API_SECRET.substring(27, 53);
        StringBuffer sbToSign = new StringBuffer();
        // Follows the same interleaving as queryItem, with API_KEY in the number's slot and all
        // numbers in the slot before the end; API_KEY is then appended at the end.
        sbToSign.append(key).insert(6, uid).insert(13 + uid.length(), Constant.API_KEY)
                .insert(17 + uid.length() + Constant.API_KEY.length(), uid)
                .insert(21 + uid.length() * 2 + Constant.API_KEY.length(), sbTelsToSign.toString())
                .insert(sbToSign.length(), Constant.API_KEY);
        String signature = CipherUtil.md5(sbToSign.toString());

        requestVo = new RequestVo();
        requestVo.requestUrl = "https://api.lookup.example/" + "batchresolvetel/";

        // The JSON body is sent as the single form field "i".
        HashMap map = new HashMap();
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        StringBuffer sbPost = new StringBuffer();
        String myNumber = telephonyManager.getLine1Number();

        // calltype is sent only together with localtel; without a line number the server receives
        // the numbers alone.
        if (myNumber != null && myNumber.length() > 0) {
            // sig here takes 32 digest characters from index 7, not from index 5 as in queryItem.
            sbPost.append("{\"apikey\":\"").append(Constant.API_KEY).append("\",\"uid\":\"").append(uid)
                    .append("\",\"localtel\":\"").append(myNumber).append("\",\"sig\":\"")
                    .append(signature.substring(7, 39)).append("\",\"calltype\":[").append(sbCallType.toString())
                    .append("],\"tels\":[").append(sbTels.toString()).append("]}");

        } else {
            sbPost.append("{\"apikey\":\"").append(Constant.API_KEY).append("\",\"uid\":\"").append(uid)
                    .append("\",\"sig\":\"").append(signature.substring(7, 39)).append("\",\"tels\":[")
                    .append(sbTels.toString()).append("]}");
        }
        // only the numbers are logged, the key and signature stay out of the log
        Logger.i("SUPERYELLOWPAGE", "params:" + sbTels.toString());
        map.put("i", sbPost.toString());

        if (listEntityParser == null) {
            listEntityParser = new RecognitionListEntityParser();
        }
        requestVo.requestDataMap = map;
        requestVo.context = context;

        String jsonStr;
        try {
            if (!TextUtils.isEmpty(jsonStr = NetUtils.post(requestVo))) {
                Logger.i("Task", "json is not null");
                list = listEntityParser.parse(jsonStr);
            }
            // Parsed entries are paired with call-log items by index, so the response must list
            // the numbers in request order and contain no more entries than were sent.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && list.get(i).getTel() != null && list.get(i).getTel().getTelNum() != null
                            && list.get(i).getTel().getTelNum().length() > 0) {
                        // Restores the raw call-log number before keepUserMarks, which looks the
                        // row up by it; entries without a number skip both steps and keep no user
                        // marks.
                        list.get(i).getTel().setTelNum(calllogList.get(i).getNumber());
                        keepUserMarks(list.get(i));
                    } else {
                        Logger.i("Task", "this number is null " + list.get(i));
                    }

                }
            }

            if(list != null && list.size() > 0){
                Logger.i(TAG, "insert batch execute");
                // The whole list goes to saveAll, while other numbers are saved only for entries
                // with an id, a location or a flag type.
                recognizeDaoBiz.saveAll(list);
                for(RecognitionTelephone dto : list){
                    if(dto != null && (dto.getId() != null || dto.getLocation() != null || (dto.getFlag() != null && dto.getFlag().getType() != null))){
                        telephoneDaoBiz.saveAll(dto.getOtherTels(), dto.getTel().getTelNum());
                    }
                }
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
