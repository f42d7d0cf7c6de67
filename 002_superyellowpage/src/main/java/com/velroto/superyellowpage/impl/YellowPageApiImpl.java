/*
 * Implements YellowPageApi for the host app. It sends HTTP requests for reverse geocoding and
 * per-shop custom services, builds web URLs for detail and correction pages, and routes
 * promotions, links and shops to the SDK's activities. Both network requests call assertApiKeys
 * first, then fill a RequestVo with the stored Context, a Cookie header from Utils.setCookie and
 * query parameters from Constant. Fetched custom services are also written into the groupon,
 * custom-menu and comments stores. Each activity started directly here gets
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the Context is not an Activity.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.http.RequestVo;
import com.velroto.framework.util.ThreadManager;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.AsyncDataCallback;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.activity.AlertActivity;
import com.velroto.superyellowpage.activity.CategoryListActivity;
import com.velroto.superyellowpage.activity.NearlyListActivity;
import com.velroto.superyellowpage.activity.ServiceActivity;
import com.velroto.superyellowpage.activity.ShopDetailActivity;
import com.velroto.superyellowpage.activity.TagNumberActivity;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.db.biz.CommentsBiz;
import com.velroto.superyellowpage.db.biz.CustomMenuBiz;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.db.biz.GrouponBiz;
import com.velroto.superyellowpage.modelbean.CustomMenu;
import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.modelbean.Promotion;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.modelbean.TelephoneNum;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.parser.AddressParser;
import com.velroto.superyellowpage.parser.CustomServiceParser;
import com.velroto.superyellowpage.utils.CipherUtil;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class YellowPageApiImpl implements YellowPageApi {

	private static final String TAG = YellowPageApiImpl.class.getSimpleName();

	private Context context;
	/**
	 * Used only by startActivityByUrl, which reads currentCityId and writes forward_url.
	 */
	private SharedPreferencesUtility prefs;

	public YellowPageApiImpl(Context context) {
		this.context = context;
		this.prefs = LogicBizFactory.createSharedPreferencesUtility(context);
	}

	
	@Override
	public VelrotoLocation queryAddressByGeo(double lng, double lat, int cityId) {
		// Throws before any network work if the keys have not been registered.
		assertApiKeys();
		VelrotoLocation resultLocation = null;
		String resultData = null;
		RequestVo vo = new RequestVo();
		vo.context = context;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Cookie", Utils.setCookie(context));
		vo.headers = map;
		// The coord parameter is wgs-84 when Constant.locationmode is YULORELOCATION and gcj-02
		// for any other mode.
		vo.requestUrl = "https://apis.directory.example/".concat("location/")
				.concat("?lng=").concat(String.valueOf(lng))
				.concat("&lat=").concat(String.valueOf(lat))
				.concat("&apikey=").concat(Constant.API_KEY)
				.concat("&app=").concat(Constant.APP_NAME)
				.concat("&uid=").concat(Constant.GLOBLE_DEVICE_ID)
				.concat("&city=").concat(String.valueOf(cityId))
				.concat("&coord=").concat(Constant.locationmode == VelrotoApiFactory.LocationMode.YULORELOCATION?"wgs-84":"gcj-02");
	    // Five-second connection timeout.
	    vo.connectionTimeout = 5000;
		try {
			resultData = NetUtils.get(vo);
			if (!TextUtils.isEmpty(resultData)) {
				new AddressParser();
				resultLocation = AddressParser.parse(resultData);
				// The returned location carries the queried coordinates, replacing whatever the
				// parser set.
				if(resultLocation != null){
					resultLocation.setLatitude(lat);
					resultLocation.setLongitude(lng);
				}
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultLocation;
	}

	/**
	 * Returns the locally held service from ShopDetailBiz at once, which may be null. It then
	 * fetches fresh data on the long thread pool and reports it to callback on that pool thread.
	 * callback must be non-null. Only the three checked exceptions reach requestFailed; unchecked
	 * ones, such as the key check's IllegalArgumentException, escape the runnable.
	 */
	@Override
	public CustomService queryCustomService(String shopId, final AsyncDataCallback<CustomService> callback) {
		CustomService customServices = null;
		customServices = LogicBizFactory.createShopDetailBiz(context).getCustomService(shopId);
	    final String shopid = shopId;
		ThreadManager.getInstance().getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				try{
					// This local shadows the outer variable, so the background result never
					// changes the value already returned.
					CustomService customServices = queryCustomService(shopid);
					callback.requestSuccess(customServices);
				}catch(ClientProtocolException e){
					callback.requestFailed(e);
				}catch (IOException e) {
					callback.requestFailed(e);
				}catch(JSONException e){
					callback.requestFailed(e);
				}
			}
		});
		return customServices;
	}
	
	@Override
	public CustomService queryCustomService(String shopId) throws ClientProtocolException, IOException, JSONException {
		// A null shopId returns null before the key check; an empty shopId goes on to the request.
		if(shopId == null){
			return null;
		}
		assertApiKeys();
		CustomService customServices = null;
		// Takes characters 89 to 128 of API_SECRET (40 characters), so the secret must be at least
		// 129 characters long or substring throws.
		String returnCat=Constant.API_SECRET.substring(89,129);
	    RequestVo vo = new RequestVo();
		vo.context = context;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Cookie", Utils.setCookie(context));
		vo.headers = map;
		// The signature input interleaves slices [0,9), [9,24), [24,31) and [31,40) of that
		// segment with shopId, the device id and shopId again.
		StringBuffer sbSIG = new StringBuffer();
		sbSIG.append(returnCat.substring(0,9));
		sbSIG.append(shopId);
		sbSIG.append(returnCat.substring(9,24));
		sbSIG.append(Constant.GLOBLE_DEVICE_ID);
		sbSIG.append(returnCat.substring(24,31));
		sbSIG.append(shopId);
		sbSIG.append(returnCat.substring(31));
		// The sig parameter is characters 4 to 35 of the string CipherUtil.md5 returns.
		String str =CipherUtil.md5(sbSIG.toString());
		vo.requestUrl = "https://apis.directory.example/".concat("services/")
				.concat("?shopid=").concat(shopId)
				.concat("&uid=").concat(Constant.GLOBLE_DEVICE_ID)
				.concat("&apikey=").concat(Constant.API_KEY)
				.concat("&sig=").concat(str.substring(4,36));
		// Ten-second connection timeout.
		vo.connectionTimeout = 10000;
		String resultDataa = NetUtils.get(vo);
		new CustomServiceParser();
		// A null body becomes the text "null" through String.valueOf; the parser receives the
		// body, then "|||", then shopId.
		customServices = CustomServiceParser.parse(String.valueOf(resultDataa).concat("|||").concat(shopId));
		if(customServices != null){
			GrouponBiz grouponBiz = DAOBizFactory.createGrouponDaoBiz(this.context);
			CustomMenuBiz customMenuBiz = DAOBizFactory.createCustomDaoBiz(this.context);
			CommentsBiz commentsBiz = DAOBizFactory.createDianPingDaoBiz(this.context);
			// Groupons are replaced as a whole: a non-empty list deletes the stored rows and saves
			// the new ones, while a null or empty list only clears what is stored.
			if(customServices.getGrouponList() != null && customServices.getGrouponList().size()>0){
				if(grouponBiz.listByShopId(shopId)!=null && grouponBiz.listByShopId(shopId).size()>0){
					grouponBiz.deleteByShopId(shopId);
				}
				grouponBiz.saveGroupons(customServices.getGrouponList(), shopId);
			}else{
				if(grouponBiz.listByShopId(shopId)!=null && grouponBiz.listByShopId(shopId).size()>0){
					grouponBiz.deleteByShopId(shopId);
				}
			}
			// Menus follow the same replace-or-clear rule; the list is copied into an array
			// because saveMenus takes one.
			if(customServices.getCustomList()!=null&&customServices.getCustomList().size()>0){
				if(customMenuBiz.listByShopId(shopId)!=null&&customMenuBiz.listByShopId(shopId).size()>0){
					customMenuBiz.deleteByShopId(shopId);
				}
				List<CustomMenu> listMenu = customServices.getCustomList();
				CustomMenu[] subtable=new CustomMenu[listMenu.size()];
				for(int i=0,count=listMenu.size();i<count;i++){
		    		subtable[i]=listMenu.get(i);
				}
				customMenuBiz.saveMenus(subtable, shopId);
			}else{
				if(customMenuBiz.listByShopId(shopId)!=null&&customMenuBiz.listByShopId(shopId).size()>0){
					customMenuBiz.deleteByShopId(shopId);
				}
			}
			// A review with a positive id is inserted; otherwise a stored review with a positive
			// id is removed.
			if(customServices.getDianPingBean()!=null && customServices.getDianPingBean().getReview_id()>0){
				commentsBiz.insertComments(customServices.getDianPingBean(), shopId);
			}else{
				if(commentsBiz.getByShopId(shopId)!=null && commentsBiz.getByShopId(shopId).getReview_id()>0){
					commentsBiz.deleteByShopId(shopId);// 有数据时删除
				}
			}
		}
		return customServices;
	}
	
	@Override
	public String getDetailWebUrl(String shopId) {
		// A null shopId throws NullPointerException from concat.
		assertApiKeys();
		String url = "";
		StringBuffer buffer = new StringBuffer();
		buffer.append("apikey=").append(Constant.API_KEY);
		buffer.append("&app=").append(Constant.APP_NAME);
		buffer.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
		url = "http://m.directory.example/detail/".concat(shopId).concat("?").concat(buffer.toString());
		return url;
	}
	
	private static void assertApiKeys(){
		if(TextUtils.isEmpty(Constant.API_KEY)|| TextUtils.isEmpty(Constant.API_SECRET)){
			Log.e(TAG, "API_KEY or API_SECRET is null,please check your code");
			throw new IllegalArgumentException("API_KEY or API_SECRET must not be null,have you called VelrotoApiFactory's registerAK method ?");
		}
	}
	
	@Override
	public String getCorrectionWebUrl(String shopId, String t) {
		assertApiKeys();
		// An empty shopId is rejected only after the key check, and a null t throws
		// NullPointerException from concat.
		if(TextUtils.isEmpty(shopId)){
			throw new IllegalArgumentException("shopId is null, please check your code.");
		}
		String url = "http://m.directory.example/support/submit/app/index.php";
		return url.concat("?shopid=").concat(shopId)
		  .concat("&t=").concat(t)
		  .concat("&apikey=")
		  + Constant.API_KEY.subSequence(0, 4);
	}
	
	@Deprecated
	@Override
	public String getCorrectionWebUrl(String shopId, ErrorCorrection type,
			String extraParam) {
		assertApiKeys();
		String url = "";
		StringBuffer buffer = new StringBuffer();
		// A null type throws NullPointerException in the switch, and a type with no case returns
		// an empty string. The TelNum variants add extraParam as t, and AddShop and ContactUs
		// carry no shopid.
		switch (type) {
		case NameNotMatch:
			buffer.append("http://m.directory.example/correction-name?shopid=").append(shopId)
			.append("&apikey=").append(Constant.API_KEY)
			.append("&app=").append(Constant.APP_NAME)
			.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			break;
		case UpdateOtherProfile:
			buffer.append("http://m.directory.example/correction-others?shopid=").append(shopId)
			.append("&apikey=").append(Constant.API_KEY)
			.append("&app=").append(Constant.APP_NAME)
			.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			break;
		case PersonalNumberWithTelNum:
			buffer.append("http://m.directory.example/correction-private?shopid=").append(shopId)
			.append("&apikey=").append(Constant.API_KEY)
			.append("&app=").append(Constant.APP_NAME)
			.append("&t=").append(extraParam)
			.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			break;
		case UpdateOtherProfileWithTelNum:
			buffer.append("http://m.directory.example/correction-others?shopid=").append(shopId)
			.append("&apikey=").append(Constant.API_KEY)
			.append("&app=").append(Constant.APP_NAME)
			.append("&t=").append(extraParam)
			.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			break;
		case Feedback:
			buffer.append("http://m.directory.example/correction-feedback?shopid=").append(shopId)
			.append("&apikey=").append(Constant.API_KEY)
			.append("&app=").append(Constant.APP_NAME)
			.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			break;
		case AddShop:
			buffer.append("http://m.directory.example/correction-add?")
			.append("apikey=").append(Constant.API_KEY)
			.append("&app=").append(Constant.APP_NAME)
			.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			break;
		case ContactUs:
			buffer.append("http://m.directory.example/contact?")
			.append("apikey=").append(Constant.API_KEY)
			.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			break;
		default:
			break;
		}
		url = buffer.toString();
		return url;
	}
	
	@Override
	public HomeEntity requestHomeEntityData() {
		return LogicBizFactory.createHomeDataBiz(context).getHome();
	}
	
	@Override
	public HomeEntity requestHomeEntityData(AsyncDataCallback<HomeEntity> callback) {
		return LogicBizFactory.createHomeDataBiz(context).getHomeWithCallback(callback);
	}
	
	@Override
	public void startActivityByPromotion(Promotion promotion) {
		// linkType must be a numeric string or Integer.valueOf throws NumberFormatException. 0
		// routes the link through startActivityByUrl, 1 opens it with ACTION_VIEW, 2 hands it to
		// Utils.startExternalApp with getDestPkg(), and any other number does nothing. A null
		// promotion throws NullPointerException.
		if(!TextUtils.isEmpty(promotion.getLinkType())){
			switch (Integer.valueOf(promotion.getLinkType())) {
			case 0:
				startActivityByUrl(promotion.getLink(), null);
				break;
			case 1:
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.getLink()));
				Utils.startExternalActivity(context, intent);
				break;
			case 2:
				Utils.startExternalApp(context, promotion.getLink(), promotion.getDestPkg(), null);
				break;
			}
		}
	}
	
	@Override
	public void startActivityByUrl(String url, String title) {
		if(!TextUtils.isEmpty(url)){
			// Prefixes are tested in this order, and the first match starts its activity and
			// returns.
			if(url.startsWith("yulorepage-sendsms")){
				Intent intent = new Intent(context, AlertActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}
			if(url.startsWith("yulorepage-list:")){
				// "o=2" anywhere in the link picks the nearby list, e.g. a yulorepage-list: link
				// containing &o=2 opens NearlyListActivity; any other list link opens
				// CategoryListActivity.
				if(url.contains("o=2")){
					Intent intent = new Intent(context, NearlyListActivity.class);
					intent.putExtra("link", url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(title != null){
						intent.putExtra("title", title);
					}
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, CategoryListActivity.class);
					intent.putExtra("link", url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(title != null){
						intent.putExtra("title", title);
					}
					context.startActivity(intent);
				}
				return;
			}
			// Also matches https links.
			if(url.startsWith("http")){
				Intent intent = new Intent(context, ServiceActivity.class);
				intent.putExtra("link", url);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				prefs.putString("forward_url", "https://www.directory.example/"+prefs.getInt("currentCityId", 0));
				context.startActivity(intent);
				return;
			}
			// Any non-empty link matching none of the prefixes is rejected.
			throw new IllegalArgumentException("url is not in conformity with the specification.");
		}else{
			throw new IllegalArgumentException("url is null.");
		}
	}
	
	@Override
	public void startDetailActivity(ShopItem shopItem) {
		if(shopItem != null){
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("shopItem", shopItem);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			throw new RuntimeException("shopItem is null.");
		}
	}
	
	@Override
	public void startDetailActivity(RecognitionTelephone recognitionTelephone) {
		if(recognitionTelephone != null){
			// Converted with toShopItem so both overloads open the same ShopDetailActivity path.
			startDetailActivity(toShopItem(recognitionTelephone));
		}else{
			throw new RuntimeException("recognitionTelephone is null.");
		}
	}
	
	@Override
	public void startDetailActivity(String telNum) {
		if(!TextUtils.isEmpty(telNum)){
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("telNum", telNum);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			throw new IllegalArgumentException("telephoneNumber is null.");
		}
	}
	
	/**
	 * Reverses toRecognitionTelephones: tel goes first, then otherTels; with no otherTels, tel alone.
	 * Null optional fields are left unset.
	 */
	private static ShopItem toShopItem(RecognitionTelephone recognitionTelephone){
		ShopItem shopItem = new ShopItem();
		if(recognitionTelephone.getName() != null ){
			shopItem.setName(recognitionTelephone.getName());
		}
		// When otherTels is present but tel is null, slot 0 of the built array holds null.
		TelephoneNum tel = recognitionTelephone.getTel();
		if(recognitionTelephone.getOtherTels() != null){
			TelephoneNum[] tels = new TelephoneNum[recognitionTelephone.getOtherTels().length+1];
			tels[0] = tel;
			for(int j=1;j<tels.length;j++){
				tels[j] = recognitionTelephone.getOtherTels()[j-1];
			}
			shopItem.setTels(tels);
		}else if(tel != null){
			shopItem.setTels(new TelephoneNum[]{tel});
		}
		if(recognitionTelephone.getWebsite() != null){
			shopItem.setWebsite(recognitionTelephone.getWebsite());
		}
		if(recognitionTelephone.getLogo() != null ){
			shopItem.setLogo(recognitionTelephone.getLogo());
		}
		if(recognitionTelephone.getLargeImage() != null){
			shopItem.setLargeImage(recognitionTelephone.getLargeImage());
		}
		if(recognitionTelephone.getId() != null){
			shopItem.setId(recognitionTelephone.getId());
		}
		if(recognitionTelephone.getAddress() != null){
			shopItem.setAddress(recognitionTelephone.getAddress());
		}
		// These four fields are copied without a null check.
		shopItem.setLat(recognitionTelephone.getLat());
		shopItem.setLng(recognitionTelephone.getLng());
		shopItem.setPrice(recognitionTelephone.getPrice());
		shopItem.setScore(recognitionTelephone.getScore());
		return shopItem;
	}

	@Override
	public void startTagActivity(RecognitionTelephone rt) {
		// rt is not checked, so a null value is still put into the intent.
		Intent intent = new Intent(context, TagNumberActivity.class);
		intent.putExtra("rt", rt);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
