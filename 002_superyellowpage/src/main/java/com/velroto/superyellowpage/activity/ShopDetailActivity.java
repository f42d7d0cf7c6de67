/*
 * Shows the detail screen for one business. The screen is reached either with a complete ShopItem
 * extra or with only a phone number, which must first be recognized into a RecognitionTelephone.
 * processLogic picks the path, and both paths end in the telephone field, which showTelephone,
 * loadImages and showDetailLists render. Background jobs report back through onEventMainThread,
 * and recognition results arrive through mHandler in onMessageMainThread. Scrolling in
 * PullScrollView drives onScrollChangedY, which fades the title bar, moves the header views toward
 * target views and pins the upper layout. Favorites and call history are kept in the recognition
 * database on pool threads, so the telephone field is shared between those threads and the main
 * thread.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.ThreadManager;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.adapter.CallLogAdapter;
import com.velroto.superyellowpage.adapter.GrouponAdapter;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.biz.job.JobSubmitter;
import com.velroto.superyellowpage.biz.service.RecognitionFactory;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.db.biz.MemoryImageBiz;
import com.velroto.superyellowpage.db.biz.RecognitionBiz;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.job.CallLogLoadJob;
import com.velroto.superyellowpage.job.CustomServiceRequest;
import com.velroto.superyellowpage.job.RecognitionRequest;
import com.velroto.superyellowpage.job.ShopDetailJob;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.PullScrollView;
import com.velroto.superyellowpage.lib.view.RoundedImageView;
import com.velroto.superyellowpage.modelbean.CallLogBean;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.modelbean.CustomMenu;
import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.modelbean.Groupon;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.modelbean.ShopParam;
import com.velroto.superyellowpage.modelbean.TelephoneNum;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;
import com.velroto.superyellowpage.utils.Utils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商户详细页面
 */
public class ShopDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullScrollView.OnScrollYListener,
		RecognitionTagApi.RecognitionCallback {
	static final String TAG = ShopDetailActivity.class.getSimpleName();

	PullScrollView scrollView;
	ImageView largeImage;

	private RelativeLayout topBar;
	/**
	 * Scratch rectangles reused by animateViews and animateTextViews on every scroll callback, so
	 * no rectangles are allocated while scrolling. Both methods overwrite them before reading
	 * them, so they carry no state from one call to the next.
	 */
	private RectF startRect = new RectF();
	private RectF endRect = new RectF();
	private View fillView;
	private AccelerateDecelerateInterpolator interpolator;
	private RelativeLayout upperLayout;
	RelativeLayout underLayout;
	private RelativeLayout tensileLayout;
	private RelativeLayout titleBar;
	private RelativeLayout midLayout;
	private RelativeLayout commonBar;

	private RadioGroup tabGroup;
	private RadioGroup tabGroupUnder;
	private RadioButton callRecordsTab;
	private FrameLayout detailContent;
	private FrameLayout callContent;

	private ListView callLogList;
	private ListView infoList;
	private ListView moreList;
	private LinearLayout serviceLayout;
	private LinearLayout moreLayout;
	private View divider1;
	private View divider2;
	private View divider3;
	private View divider4;

	private ImageButton backButton;

	private TextView commentTitle;
	private TextView commentContent;
	private TextView commentCount;

	private RatingBar commentRating;

	private TextView grouponMoreText;

	private TextView sloganText;
	private ImageView sloganImage;
	/**
	 * Rows behind the info and more lists. The click handlers index these lists by position, so
	 * each one is replaced together with its adapter in showDetailLists.
	 */
	private ShopParamAdapter infoAdapter;
	private ShopParamAdapter moreAdapter;
	private List<ShopParam> moreParams;
	private List<ShopParam> infoParams;

	private List<ShopParam> serviceParams;

	private TextView topBarTitle;

	private TextView topBarTitleTarget;

	private TextView flagText;

	private LinearLayout holdLayout;

	private LinearLayout holdLayoutTarget;

	private LinearLayout commentLayout;

	private RelativeLayout commentRl;

	/**
	 * Last scroll state passed to onScrollChangedY. The global layout listener replays it with the
	 * current scroll position after each layout pass.
	 */
	private int headerOffset;
	private float scrollFraction;
	/**
	 * Summed pixel height of the detail tab's lists and headers. showDetailLists rebuilds it from
	 * zero, and it sizes fillView when the detail tab is shown.
	 */
	private int listsHeight;
	/**
	 * Height given to the call log list in event 10. It stays 0 until a non-empty log arrives, so
	 * until then the call tab sizes fillView for empty content.
	 */
	private int callLogHeight;
	/**
	 * Opaque title bar drawable, used once the header has fully collapsed. processLogic starts it
	 * at alpha 0 and hands it to PullScrollView, and onScrollChangedY replaces it with whatever
	 * drawable the scroll view passes back.
	 */
	private Drawable titleBarBackground;
	private Drawable titleBarAlphaBackground;
	private RelativeLayout rootLayout;

	private ListView serviceList;
	private ShopParamAdapter serviceAdapter;

	private LinearLayout serviceCommentLayout;

	/**
	 * Set from the first phone of a ShopItem or from the "telNum" extra. It is the number whose
	 * call logs are loaded and whose favorite state is checked on the number-only path.
	 */
	private String telNum;// 用于展示呼叫记录
	/**
	 * The record that every render method reads. It is replaced by toTelephone, by the recognition
	 * message and by event 20, and it is read from pool threads in saveTelephoneHistory and in the
	 * favorite handler.
	 */
	RecognitionTelephone telephone;

	private ListView grouponList;

	/**
	 * The groupon rows currently shown. showDetailLists and the expand and collapse handlers
	 * rebuild it, and grouponItemClickListener reads it by position.
	 */
	private List<Groupon> grouponItems = new ArrayList<>();
	private GrouponAdapter grouponAdapter;

	private TextView shopPrice;

	private TextView comeFromText;
	private RoundedImageView comeFromLogo;
	LinearLayout comeFromLogoLayout;

	private RatingBar shopRating;

	private LinearLayout shopTitleLayout;
	private LinearLayout favoriteLayout;
	TextView favoriteText;

	private List<CallLogBean> callLogBeans;

	private RelativeLayout grouponMoreLayout;

	private RelativeLayout grouponMoreUpLayout;

	/**
	 * Starts empty so that showDetailLists can run before any detail job has reported. Events 40
	 * and 30 fill it or replace it.
	 */
	private CustomService customService = new CustomService();

	ImageView shopLogo;

	private ImageView largeImageBadge;

	RecognitionBiz recognizeDao = null;

	private ShopItem shopItem;

	private String shopId;

	/**
	 * Guards MSG_RECOGNITION_RESULT so that only the first recognition callback re-renders the
	 * screen. Once it is set, event 20 also keeps the callback's record.
	 */
	private boolean recognitionDone;

	/**
	 * Created at the end of processLogic. dialTel, onParamClick and event 40 use it, so those
	 * paths run only after processLogic has returned.
	 */
	private JobSubmitter statisticsBiz;

	/**
	 * The what codes of mHandler messages, handled in onMessageMainThread.
	 */
	private static final int MSG_LARGE_IMAGE = 233;
	private static final int MSG_RECOGNITION_RESULT = 234;

	private ImageView targetLogo;

	/**
	 * Number of groupon rows shown before the expand row. showDetailLists shows the expand row
	 * only when the list is longer than this.
	 */
	private int grouponPreviewCount = 2;

	/**
	 * Assigned just before each use, from the image callback and from the background thread in
	 * loadImages.
	 */
	private MemoryImageBiz memoryImageDao;
	ImageLoader imageLoader;

	/**
	 * Copies a ShopItem into a new RecognitionTelephone stored in the telephone field, skipping
	 * null or empty text fields. The first phone becomes the primary tel and the rest go to
	 * otherTels: three numbers give tel = tels[0] and an otherTels array of two, while a single
	 * number gives an empty otherTels. As side effects it sets telNum to the primary number and
	 * shopId to the item id.
	 */
	private RecognitionTelephone toTelephone(ShopItem shopItem) {
		telephone = new RecognitionTelephone();
		if (shopItem.getName() != null) {
			telephone.setName(shopItem.getName());
		}
		TelephoneNum[] tels = shopItem.getTels();
		if (tels != null && tels.length > 0) {
			telephone.setTel(tels[0]);
			telNum = tels[0].getTelNum();
			// The length is tels.length - 1, which cannot be negative here because this branch
			// requires at least one number.
			TelephoneNum[] otherTels = new TelephoneNum[tels.length - 1];
			for (int i = 1; i < tels.length; i++) {
				otherTels[i - 1] = tels[i];
			}
			telephone.setOtherTels(otherTels);
		}
		if (shopItem.getWebsite() != null) {
			telephone.setWebsite(shopItem.getWebsite());
		}
		if (shopItem.getLogo() != null) {
			telephone.setLogo(shopItem.getLogo());
		}
		if (shopItem.getLargeImage() != null) {
			telephone.setLargeImage(shopItem.getLargeImage());
		}
		if (shopItem.getId() != null) {
			this.shopId = shopItem.getId();
			telephone.setId(shopItem.getId());
		}
		if (shopItem.getAddress() != null) {
			telephone.setAddress(shopItem.getAddress());
		}
		if (!TextUtils.isEmpty(shopItem.getSlogan())) {
			telephone.setSlogan(shopItem.getSlogan());
		}
		if (!TextUtils.isEmpty(shopItem.getSloganImg())) {
			telephone.setSloganImg(shopItem.getSloganImg());
		}
		telephone.setLat(shopItem.getLat());
		telephone.setLng(shopItem.getLng());
		telephone.setPrice(shopItem.getPrice());
		telephone.setScore(shopItem.getScore());
		return telephone;
	}

	/**
	 * Layout, view, drawable, string and animation ids are all resolved by name at runtime through
	 * VelrotoResourceMap rather than through generated resource constants.
	 */
	protected int loadActivityLayoutRes() {
		return VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_detail_2");
	}

	/**
	 * Binds every view field. processLogic and setListener dereference these fields, so this must
	 * run before them. Views looked up through upperLayout or underLayout are searched only within
	 * that subtree, which matters where both include the same id, as the two tab groups do.
	 */
	protected void findViewById() {
		largeImage = (ImageView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_iv_large_image"));
		scrollView = (PullScrollView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_detail_pullscroll"));
		topBar = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_topbar_rl"));
		rootLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_detail_root_rl"));
		upperLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_include_upper"));
		underLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_include_under"));
		shopLogo = (ImageView) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_iv_shop_logo"));
		midLayout = (RelativeLayout) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_hold_mid_layout"));
		commonBar = (RelativeLayout) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_rl_common"));
		targetLogo = (ImageView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_target_logo"));
		tensileLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_rl_tensile"));
		largeImageBadge = (ImageView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_ra_image"));
		titleBar = (RelativeLayout) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_hold_title_bar_rl"));

		holdLayout = (LinearLayout) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_hold_layout_linear"));
		shopTitleLayout = (LinearLayout) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_ll_shop_title"));
		holdLayoutTarget = (LinearLayout) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_hold_layout_linear_target"));
		topBarTitleTarget = (TextView) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_tv_topbar_title_target"));
		topBarTitle = (TextView) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_tv_topbar_title"));
		backButton = (ImageButton) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_bt_topbar_back_upper"));
		// mutate() gives this drawable its own state, so the alpha changes made while scrolling do
		// not alter other users of the same color resource.
		titleBarBackground = getResources().getDrawable(VelrotoResourceMap.getColorId(this, "velroto_superyellowpage_gray")).mutate();
		titleBarAlphaBackground = getResources().getDrawable(VelrotoResourceMap.getDrawableId(this, "velroto_superyellowpage_detail_bg_alpha"));
		tabGroup = (RadioGroup) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_detail_tab_layout"));
		tabGroupUnder = (RadioGroup) underLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_detail_tab_layout"));
		callRecordsTab = (RadioButton) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_detail_tab_callrecords"));
		flagText = (TextView) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_hold_tv_flag"));
		sloganText = (TextView) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_hold_tv_slogan"));

		detailContent = (FrameLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_content_fm_detail"));
		callContent = (FrameLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_content_fm_call"));
		callLogList = (ListView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_fm_detail_calllog_list"));
		infoList = (ListView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_mListView"));
		grouponList = (ListView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_groupon_listView"));
		moreList = (ListView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_more_listView"));
		serviceLayout = (LinearLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_ll_service"));
		moreLayout = (LinearLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_ll_more"));
		divider1 = findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_view_line1"));
		divider2 = findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_view_line2"));
		divider3 = findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_view_line3"));
		divider4 = findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_view_line4"));
		serviceList = (ListView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_listView_service"));
		fillView = findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_fill_view"));
		commentLayout = (LinearLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_ll_comment"));
		commentRl = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_rl_comment"));
		serviceCommentLayout = (LinearLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_ll_service_comment"));
		commentTitle = (TextView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_tv_comment_title"));
		commentRating = (RatingBar) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_tv_comment_level"));
		commentContent = (TextView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_tv_comment_content"));
		commentCount = (TextView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_tv_comment_size"));
		grouponMoreLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_rl_service_groupon_more"));
		grouponMoreText = (TextView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_tv_service_groupon_more"));
		grouponMoreUpLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_rl_service_groupon_more_up"));
		shopRating = (RatingBar) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_rb_shop_level"));
		shopPrice = (TextView) upperLayout.findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_tv_shop_price"));
		comeFromLogo = (RoundedImageView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_iv_shop_detail_coments_come_from"));
		comeFromText = (TextView) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_tv_shop_detail_coments_come_from"));
		comeFromLogoLayout = (LinearLayout) findViewById(VelrotoResourceMap.getViewId(this, "velroto_superyellowpage_ll_shop_detail_coments_logo"));
		sloganImage = (ImageView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_iv_slogan"));
		favoriteLayout = (LinearLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_ll_favorites"));
		favoriteText = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_favorites"));
	}

	protected void setListener() {
		// After every layout pass of the root, replays the last recorded scroll state with the
		// current scroll offset. This keeps the title bar fade, the header movement and the pinned
		// upper layout in step with content whose size has changed.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						onScrollChangedY(scrollView.getScrollY(),
								headerOffset,
								scrollFraction,
								titleBarBackground);
					}
				});

		backButton.setOnClickListener(backClickListener);
		scrollView.setOnScrollYListener(this);

		// Switching tabs swaps the two content frames and resizes fillView for the newly visible
		// content: callLogHeight for the call tab, listsHeight otherwise.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == callRecordsTab.getId()) {
					detailContent.setVisibility(View.GONE);
					callContent.setVisibility(View.VISIBLE);
					resizeFillView(callLogHeight);
					refreshLayout();
				} else {
					detailContent.setVisibility(View.VISIBLE);
					callContent.setVisibility(View.GONE);
					resizeFillView(listsHeight);
					refreshLayout();
				}
			}
		});

		commentRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = customService.getDianPingBean().getMore_reviews_url();
				if (url.matches("(((ht|f)tp(s?))\\://)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?")) {
					if (!url.startsWith("http")) {
						url = "http://" + url;
					}
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(url));
					startExternalActivity(intent);
				}
			}
		});
	}

	/**
	 * Posts requestLayout through mHandler, so the scroll view is laid out again after the
	 * visibility changes made in the current callback take effect.
	 */
	private void refreshLayout() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				scrollView.requestLayout();
			}
		});
	}

	/**
	 * Wires the scroll view with its header, the upper and under holder layouts and the title bar,
	 * then fills the screen from one of two sources. With a "shopItem" extra the data is shown at
	 * once and the shop detail job is started. Without it, the "telNum" extra is recognized
	 * asynchronously and its call logs are loaded. recognizeDao is created first because
	 * isFavorite queries it at the end.
	 */
	protected void processLogic(Bundle state) {
		recognizeDao = DAOBizFactory.createRecognizeDaoBiz(getApplicationContext());

		interpolator = new AccelerateDecelerateInterpolator();

		scrollView.setHeader(tensileLayout);

		scrollView.setHolderView(upperLayout, underLayout);
		// The opaque bar drawable starts fully transparent before it is handed to the scroll view.
		titleBarBackground.setAlpha(0);
		scrollView.setTitelbar(topBar);
		scrollView.setDrawable(titleBarBackground);

		imageLoader = ImageLoader.getInstance();

		final Intent intent = getIntent();
		shopItem = (ShopItem) intent.getSerializableExtra("shopItem");
		if (shopItem != null) {
			shopId = shopItem.getId();

			Logger.d(shopItem.toString());

			// Both tab groups are hidden for a known shop, so the call log tab can be reached only
			// on the number-only path.
			tabGroup.setVisibility(View.GONE);
			tabGroupUnder.setVisibility(View.GONE);

			midLayout
					.setBackgroundResource(VelrotoResourceMap.getColorId(this, "velroto_superyellowpage_white"));

			showTelephone(toTelephone(shopItem));

			showDetailLists(customService);

			loadImages();

			// Uses the id copied by toTelephone, which is null when the item had none.
			LogicBizFactory.createShopDetailBiz(this).loadShopDetail(this, telephone.getId());

			// saveTelephoneHistory reads the primary number, so it runs only when the item had at
			// least one phone.
			if (telephone.getTel() != null) {
				saveTelephoneHistory();
			}
		}

		else {
			// Until recognition returns, the under layout gets a fixed height of 160dp, converted
			// by getDefaultHeightPx.
			underLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getDefaultHeightPx()));

			RecognitionFactory factory = LogicBizFactory.createRecognitionTagBiz(this);
			telNum = (String) intent.getSerializableExtra("telNum");
			CallLogItem ci = new CallLogItem();
			ci.setNumber(telNum);
			ci.setType(1);
			// This activity is the callback, so a result arrives in recognitionSuccess. The
			// recognition job may also report through event 20 in onEventMainThread.
			factory.runRecognition(this, ci, this);

			LogicBizFactory.createCallRecordsBiz(this).loadCallLogs(this, telNum);
		}

		// On the number-only path shopItem is null, so isFavorite checks telNum and never touches
		// the still-null telephone field.
		boolean hasFavorite = isFavorite(shopItem == null, telNum);

		updateFavoriteText(hasFavorite);

		detailContent.setVisibility(View.VISIBLE);
		callContent.setVisibility(View.GONE);

		statisticsBiz = LogicBizFactory.createStaticsBiz(this);
	}

	/**
	 * Converts 160dp to pixels, rounding to nearest: at density 3.0, 160 * 3 + 0.5 = 480.5, which
	 * truncates to 480.
	 */
	private int getDefaultHeightPx() {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (160 * scale + 0.5f);
	}

	/**
	 * Fills the title area from a telephone record. The price counts only when it is a plain
	 * decimal greater than zero: "35" or "12.5" qualify, but "0" or "about 30" do not. The title
	 * row is shown when either the price or the score qualifies. When both qualify, the price text
	 * gets two leading spaces so it sits apart from the rating bar.
	 */
	private void showTelephone(RecognitionTelephone telephone) {
		if ((!TextUtils.isEmpty(telephone.getPrice()) && telephone.getPrice().matches("\\d+(\\.\\d+)?") && Float.parseFloat(telephone.getPrice()) > 0) || (!TextUtils.isEmpty(String.valueOf(telephone.getScore())) && telephone.getScore() > 0)) {
			shopTitleLayout.setVisibility(View.VISIBLE);
		} else {
			shopTitleLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(telephone.getPrice()) && telephone.getPrice().matches("\\d+(\\.\\d+)?") && Float.parseFloat(telephone.getPrice()) > 0) {
			shopPrice.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(String.valueOf(telephone.getScore())) && telephone.getScore() > 0) {
				shopPrice.setText("  " + "人均：" + String.valueOf(telephone.getPrice()) + "元");
			} else {
				shopPrice.setText("人均：" + String.valueOf(telephone.getPrice()) + "元");
			}

		}
		if (!TextUtils.isEmpty(String.valueOf(telephone.getScore())) && telephone.getScore() > 0) {
			shopRating.setVisibility(View.VISIBLE);
			shopRating.setRating(telephone.getScore());
		}

		topBarTitle.setText(telephone.getName());
		// The flag label is hidden when the record has no flag type, and nothing here makes it
		// visible again.
		if (telephone.getFlag() != null && telephone.getFlag().getType() != null) {
			flagText.setText(telephone.getFlag().getType());
		} else {
			flagText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(telephone.getSlogan())) {
			sloganText.setText(telephone.getSlogan() + " ");
			// The slogan image is drawn at the end of the slogan text, scaled to a square the size
			// of the text: 42px text gives a 42x42 drawable. The trailing space added above
			// separates the image from the words.
			if (!TextUtils.isEmpty(telephone.getSloganImg())) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
				imageLoader.displayImage(telephone.getSloganImg(), sloganImage, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						BitmapDrawable sloganBd = new BitmapDrawable(null, loadedImage);
						int textSize = (int) sloganText.getTextSize();
						sloganBd.setBounds(0, 0, textSize, textSize);
						sloganText.setCompoundDrawables(null, null, sloganBd, null);
					}
				});
			}
		}

	}

	/**
	 * Runs UI work handed over from other threads through mHandler. A recognition result is
	 * applied only once: it replaces telephone, re-renders the header and images and starts the
	 * shop detail job. A large-image message carries a URL read from the memory image store; null
	 * or empty means no URL was saved.
	 */
	@Override
	protected void onMessageMainThread(Message msg) {
		switch (msg.what) {
		case MSG_RECOGNITION_RESULT: {
			if (recognitionDone) {
				break;
			}
			recognitionDone = true;
			telephone = (RecognitionTelephone) msg.obj;

			showTelephone(telephone);
			loadImages();
			LogicBizFactory.createShopDetailBiz(this).loadShopDetail(this, telephone.getId());
			break;
		}
		case MSG_LARGE_IMAGE:
			String url = (String) msg.obj;
			if (url == null || url.equals("")) {
				return;
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
			// CENTER_CROP is applied only after a successful load, so the background set earlier
			// keeps its own scale type until then.
			imageLoader.displayImage(url, largeImage, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					largeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			});

			break;
		}
	}

	public void onTurn() {

	}

	/**
	 * PullScrollView calls this as the page scrolls, passing value as the collapse fraction from 0
	 * to 1. The first call makes the common bar and the title visible. Alpha is 255 * value: 0.5
	 * gives 127, and the translucent background is set to 128, so it fades out as the fraction
	 * grows. At exactly 1 the opaque drawable is used instead. The header views are moved toward
	 * their target views by the eased fraction.
	 */
	@Override
	public void onScrollChangedY(int t, int headerOffset,
			Float value, Drawable background) {
		if (commonBar.getVisibility() != View.VISIBLE) {
			commonBar.setVisibility(View.VISIBLE);
			topBarTitle.setVisibility(View.VISIBLE);
		}

		this.headerOffset = headerOffset;
		this.scrollFraction = value;
		int alpha = (int) (255 * value);
		this.titleBarBackground = background;
		if (alpha == 255) {
			titleBar.setBackgroundDrawable(titleBarBackground);
		} else {
			titleBarAlphaBackground.setAlpha(255 - alpha);
			titleBar.setBackgroundDrawable(titleBarAlphaBackground);
		}
		// setTranslationX/Y and setScaleX/Y exist only from Honeycomb on, so older devices skip
		// the header animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			animateViews(commonBar, targetLogo, interpolator.getInterpolation(value));
			animateTextViews(holdLayout, holdLayoutTarget, interpolator.getInterpolation(value));
			animateTextViews(topBarTitle, topBarTitleTarget, interpolator.getInterpolation(value));
		}
		// Pins the upper layout. It stays over the under layout until the scroll offset passes the
		// under layout's top, then follows the scroll offset: with the under layout's top at 600
		// and a scroll of 800, it is laid out at 800.
		int top = Math.max(t, underLayout.getTop());
		upperLayout.layout(0, top,
				underLayout.getWidth(),
				top + underLayout.getHeight());
	}

	/**
	 * Moves and scales startView toward endView by fraction, using the current layout bounds of
	 * both views. The scale goes linearly from 1 to the size ratio: a start width of 100, an end
	 * width of 50 and a fraction of 0.5 give 0.5 * (0.5 - 1) + 1 = 0.75. The translation is
	 * fraction times the distance between the two centers. Both views must already have been laid
	 * out.
	 */
	@SuppressLint("NewApi")
	private void animateViews(View startView, View endView, float fraction) {
		viewToRect(startRect, startView);
		viewToRect(endRect, endView);

		float scaleFactorX = fraction
				* (endRect.width() / startRect.width() - 1) + 1;
		float scaleFactorY = fraction
				* (endRect.height() / startRect.height() - 1) + 1;
		float translateX = fraction
				* (endRect.left + endRect.right - startRect.left - startRect.right) / 2;
		float translateY = fraction
				* (endRect.top + endRect.bottom - startRect.top - startRect.bottom) / 2;

		startView.setTranslationX(translateX);
		startView.setTranslationY(translateY);

		startView.setScaleX(scaleFactorX);
		startView.setScaleY(scaleFactorY);
	}

	/**
	 * Only shifts startView horizontally, without scaling. The shift is fraction times the sum of
	 * the left-edge and right-edge offsets: start 0..100, end 40..140 and fraction 1 give 40 + 40
	 * = 80.
	 */
	@SuppressLint("NewApi")
	private void animateTextViews(View startView, View endView, float fraction) {
		viewToRect(startRect, startView);
		viewToRect(endRect, endView);

		float translateX = fraction
				* (endRect.left + endRect.right - startRect.left - startRect.right);
		startView.setTranslationX(translateX);

	}

	/**
	 * Copies the view's bounds, relative to its parent, into outRect and returns it. Offsets
	 * computed from two such rects are only comparable when both views share a parent coordinate
	 * space.
	 */
	private static RectF viewToRect(RectF outRect, View view) {
		outRect.set(view.getLeft(), view.getTop(),
				view.getRight(), view.getBottom());
		return outRect;
	}

	/**
	 * Picks a background resource name from the logo's dominant strong color. It renders the view
	 * into its drawing cache and counts every pixel that is neither opaque white nor fully
	 * transparent and has at least one channel below 0xD7. It takes a color with the highest
	 * count, with HashMap order deciding ties. The two channels other than the smallest must
	 * differ by more than 64, and the larger of them names the background.
	 */
	@SuppressLint({ "UseSparseArrays", "NewApi" })
	static String getLogoBackgroundName(ImageView image) {
		Map<Integer, Integer> colorCount = new HashMap<Integer, Integer>();
		image.setDrawingCacheEnabled(true);
		// Measuring and laying out with unspecified specs gives the view its natural size at the
		// origin, so the cache is built at that size.
		image.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		image.layout(0, 0, image.getMeasuredWidth(), image.getMeasuredHeight());
		image.buildDrawingCache();
		Bitmap bm = image.getDrawingCache(false);
		if (bm != null) {
			for (int i = 0; i < bm.getHeight(); i++) {
				for (int j = 0; j < bm.getWidth(); j++) {
					int color = bm.getPixel(j, i);
					if (color != 0xFFFFFFFF && color != 0x00000000) {
						if (Color.red(color) < 0xD7
								|| Color.blue(color) < 0xD7
								|| Color.green(color) < 0xD7) {
							if (!colorCount.keySet().contains(color)) {
								colorCount.put(color, new Integer(1));
							} else {
								colorCount.put(color,
										colorCount.get(color) + 1);
							}
						}
					}
				}
			}
			image.setDrawingCacheEnabled(false);
			int maxCount = 0;
			for (int i : colorCount.values()) {
				if (maxCount < i) {
					maxCount = i;
				}
			}
			int maxColor = 0;
			for (int i : colorCount.keySet()) {
				if (colorCount.get(i) == maxCount) {
					maxColor = i;
					break;
				}
			}
			// For (200, 30, 90), green is the minimum and |200 - 90| = 110 > 64, so compareBit =
			// 200, which equals red, and the red background is chosen. A gray such as (100, 100,
			// 100) leaves compareBit at -1 and falls through to the deep background. An empty
			// count does the same, because maxColor stays 0.
			int red = Color.red(maxColor);
			int green = Color.green(maxColor);
			int blue = Color.blue(maxColor);

			int min = Math.min(Math.min(red, green), blue);
			int compareBit = -1;
			if (red == min) {
				if (Math.abs(green - blue) > 64) {
					compareBit = Math.max(green, blue);
				}
			} else if (green == min) {
				if (Math.abs(red - blue) > 64) {
					compareBit = Math.max(red, blue);
				}
			} else if (blue == min) {
				if (Math.abs(green - red) > 64) {
					compareBit = Math.max(green, red);
				}
			}

			Logger.i(TAG, "max color divide =" + compareBit);
			if (compareBit == red) {
				return "velroto_superyellowpage_bg_red";
			} else if (compareBit == green) {
				return "velroto_superyellowpage_bg_green";
			} else if (compareBit == blue) {
				return "velroto_superyellowpage_bg_blue";
			}
			return "velroto_superyellowpage_bg_deep";
		}
		image.setDrawingCacheEnabled(false);
		return "velroto_superyellowpage_bg_deep";
	}

	// 处理图片
	private void loadImages() {
		// Shows the logo with a default image for the loading, empty and failed states. When the
		// logo loads and no large image is set, the header background is chosen from the logo's
		// colors. With no logo at all, the deep background is used.
		if (telephone.getLogo() != null) {

			final int defaultLogoRes = VelrotoResourceMap.getDrawableId(getApplicationContext(), "velroto_superyellowpage_icon_mr_logo");

			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(defaultLogoRes)
			.showImageForEmptyUri(defaultLogoRes)
			.showImageOnFail(defaultLogoRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

			imageLoader.displayImage(telephone.getLogo(), shopLogo, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// 没有大图时按 logo 的主色选背景
					if (telephone.getLargeImage() == null || telephone.getLargeImage().length() == 0) {
						largeImage.setImageResource(VelrotoResourceMap.getDrawableId(getApplicationContext(), getLogoBackgroundName(shopLogo)));
					}
				}
			});

		} else {
			largeImage.setImageResource(VelrotoResourceMap.getDrawableId(getApplicationContext(), "velroto_superyellowpage_bg_deep"));
		}

		// On Wi-Fi the large image is downloaded, and once it loads its URL is stored per
		// telephone id in the memory image store. On any other connection nothing is downloaded
		// here. Instead a plain thread reads the stored URL and posts it as MSG_LARGE_IMAGE, whose
		// handler displays it.
		if (NetUtils.isWifiDataEnable(getApplicationContext())) {
			if (telephone.getLargeImage() != null && telephone.getLargeImage().length() > 0) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
				imageLoader.displayImage(telephone.getLargeImage(), largeImage, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						largeImageBadge.setVisibility(View.VISIBLE);
						largeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						memoryImageDao = DAOBizFactory.createMemoryImageDaoBiz(getApplicationContext());
						// The store write runs on a new thread so that it stays off the main
						// thread, where this callback runs.
						new Thread(new Runnable() {

							@Override
							public void run() {
								if (telephone != null && telephone.getId() != null)
									memoryImageDao.saveImage(telephone.getId(), telephone.getLargeImage());

							}
						}).start();
					}
				});
			}
		} else {

			new Thread(new Runnable() {

				@Override
				public void run() {
					memoryImageDao = DAOBizFactory.createMemoryImageDaoBiz(getApplicationContext());
					if (telephone != null && telephone.getId() != null) {
						String url = memoryImageDao.getImageUrl(telephone.getId());
						Logger.w("url = " + url);
						Message uiMsg = mHandler.obtainMessage();
						uiMsg.what = MSG_LARGE_IMAGE;
						uiMsg.obj = url;
						mHandler.sendMessage(uiMsg);
					}

				}
			}).start();

		}
		// Resumes the image loader in case onPause left it paused, so the requests above are not
		// held back.
		imageLoader.resume();
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goBack();
		}
	};

	/**
	 * finish() followed by overridePendingTransition plays the backward slide animation. The
	 * hardware back key also reaches this method through onKeyDown.
	 */
	@SuppressLint("NewApi")
	final protected void goBack() {
		finish();
		overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
	}

	/**
	 * Rebuilds the detail tab from the telephone field and the given service data, recomputing
	 * listsHeight from zero. The info list gets up to two phone rows, a show-all row when there
	 * are more than two numbers, then social, address and website rows. Services, groupons, the
	 * review and the correction menu are each shown or hidden according to whether their data is
	 * present, and each visible block adds its height. The total sizes fillView at the end.
	 */
	private void showDetailLists(final CustomService customService) {
		int customViewHeight = 0;

		grouponItems.clear();
		listsHeight = 0;
		RecognitionTelephone telephone = this.telephone;
		List<ShopParam> params = new ArrayList<ShopParam>();
		TelephoneNum tel = telephone.getTel();

		TelephoneNum[] tels;
		if (telephone.getOtherTels() != null
				&& telephone.getOtherTels().length > 0) {
			tels = new TelephoneNum[telephone.getOtherTels().length + 1];
			tels[0] = tel;
			for (int i = 1; i < tels.length; i++) {
				tels[i] = telephone.getOtherTels()[i - 1];
			}
		} else {
			tels = new TelephoneNum[1];
			tels[0] = tel;
		}

		// With no primary phone, no phone rows are made. Otherwise at most two are made: four
		// numbers give two rows plus the show-all row tagged with 4.
		int length = tel == null ? 0 : tels.length > 2 ? 2 : tels.length;
		for (int i = 0; i < length; i++) {
			ShopParam param = new ShopParam();
			// A description equal to the generic phone label counts as no description, so the row
			// shows the number as its main text. Otherwise the description is the main text and
			// the number is its subtext, which onParamClick then dials.
			if (tels[i].getTelDesc() != null && !"电话".equals(tels[i].getTelDesc())) {
				param.setText(tels[i].getTelDesc());
				if (tels[i].getTelNum() != null) {
					param.setSubText(tels[i].getTelNum());
				}

			} else {
				if (tels[i].getTelNum() != null) {
					param.setText(tels[i].getTelNum());
				}
			}
			param.setIconLeft("velroto_superyellowpage_icon_phone");
			param.setType(1);
			params.add(param);
		}
		if (tels.length > 2) {
			ShopParam param = new ShopParam();
			param.setText("查看全部电话");
			param.setTag(String.valueOf(tels.length) + "个");
			// The literal string "null" makes the adapter hide the left icon while keeping its
			// space, so this row lines up with the phone rows.
			param.setIconLeft("null");
			param.setIconRight("velroto_superyellowpage_icon_arrow");
			param.setType(2);
			params.add(param);
		}

		String weibo = telephone.getWeibo();
		if (weibo != null && weibo.length() > 0) {
			ShopParam param = new ShopParam();
			param.setText(telephone.getName());
			param.setIconLeft("velroto_superyellowpage_icon_default");
			param.setIconRight("velroto_superyellowpage_icon_xl");
			param.setType(6);
			params.add(param);
		}

		String address = telephone.getAddress();
		if (address != null && address.length() > 0) {
			ShopParam param = new ShopParam();
			param.setText(address);
			param.setIconLeft("velroto_superyellowpage_icon_address");
			// The address row gets a right arrow only when both coordinates are positive, the same
			// test onParamClick applies before opening a map.
			if (telephone.getLat() > 0 && telephone.getLng() > 0)
				param.setIconRight("velroto_superyellowpage_icon_arrow");
			param.setType(4);
			params.add(param);
		}
		String website = telephone.getWebsite();
		if (website != null && website.length() > 0) {
			ShopParam param = new ShopParam();
			param.setText("官方网站");
			param.setIconLeft("velroto_superyellowpage_icon_link");
			param.setIconRight("velroto_superyellowpage_icon_arrow");
			param.setType(5);
			params.add(param);
		}

		this.infoParams = params;

		this.infoAdapter = new ShopParamAdapter(this);

		infoAdapter.setParams(infoParams);
		infoList.setAdapter(infoAdapter);
		infoList.setOnItemClickListener(this);

		// The height returned for the list is added to listsHeight; the other lists below are
		// counted the same way.
		customViewHeight = Utils.setListViewHeightBasedOnChildren(infoList);
		listsHeight += customViewHeight;

		Logger.w("mListView.height = " + listsHeight);

		boolean isServicesNull = true;
		if (customService.getCustomList() != null && customService.getCustomList().size() > 0) {
			isServicesNull = false;
			serviceLayout.setVisibility(View.VISIBLE);
			serviceList.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			// 业务菜单头部
			customViewHeight = serviceLayout.getMeasuredHeight();
			listsHeight += customViewHeight;

			// 业务菜单内容
			serviceParams = menusToParams(customService.getCustomList());
			// The service adapter and its click listener are created once; later refreshes only
			// give the same adapter new params.
			if (serviceAdapter == null) {
				serviceAdapter = new ShopParamAdapter(this);
				serviceAdapter.setParams(serviceParams);
				serviceList.setAdapter(serviceAdapter);
				serviceList.setOnItemClickListener(serviceItemClickListener);
			} else {
				serviceAdapter.setParams(serviceParams);
				serviceAdapter.notifyDataSetChanged();
			}
			Logger.d("paramServiceListAdapter");
			customViewHeight = Utils.setListViewHeightBasedOnChildren(serviceList);
			listsHeight += customViewHeight;

			Logger.w("serviceListView.height = " + listsHeight);
		} else {
			serviceLayout.setVisibility(View.GONE);
			serviceList.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		}

		if (customService.getGrouponList() != null && customService.getGrouponList().size() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			serviceCommentLayout.setVisibility(View.VISIBLE);
			grouponList.setVisibility(View.VISIBLE);

			// The groupon block shares the service header, so the header's height is counted here
			// when the service list did not already count it.
			if (isServicesNull) {
				// 业务菜单头部
				customViewHeight = serviceLayout.getMeasuredHeight();
				listsHeight += customViewHeight;
				Logger.w("serviceListView.height = " + listsHeight);
			}

			// With more groupons than the preview count, only the first two are shown, and the
			// more row offers the rest with the total: five deals show two rows, and the more
			// row's text counts 5.
			if (customService.getGrouponList().size() > grouponPreviewCount) {
				divider3.setVisibility(View.GONE);
				for (int i = 0; i < grouponPreviewCount; i++) {
					grouponItems.add(customService.getGrouponList().get(i));
				}
				divider3.setVisibility(View.GONE);
				grouponMoreLayout.setVisibility(View.VISIBLE);
				grouponMoreText.setText("查看全部"
						+ customService.getGrouponList().size() + "条团购");
				grouponMoreLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Expanding appends the items from index grouponPreviewCount on, after the
						// preview items already in grouponItems, and rebuilds the adapter. Both
						// expand and collapse add the new list height to listsHeight, which only
						// showDetailLists resets.
						for (int i = grouponPreviewCount; i < customService
								.getGrouponList().size(); i++) {
							grouponItems.add(customService.getGrouponList()
									.get(i));
						}
						grouponAdapter = new GrouponAdapter(
								getApplicationContext(), grouponItems);
						grouponList.setAdapter(grouponAdapter);
						grouponList.setOnItemClickListener(grouponItemClickListener);
						grouponMoreLayout.setVisibility(View.GONE);
						grouponMoreUpLayout.setVisibility(View.VISIBLE);
						listsHeight += Utils
								.setListViewHeightBasedOnChildren(grouponList);
					}
				});
				grouponMoreUpLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Collapsing clears the list and re-adds the first grouponPreviewCount
						// items.
						grouponItems.clear();
						for (int i = 0; i < grouponPreviewCount; i++) {
							grouponItems.add(customService.getGrouponList()
									.get(i));
						}

						grouponAdapter = new GrouponAdapter(
								getApplicationContext(), grouponItems);
						grouponList.setAdapter(grouponAdapter);
						grouponList.setOnItemClickListener(grouponItemClickListener);
						grouponMoreLayout.setVisibility(View.VISIBLE);
						grouponMoreUpLayout.setVisibility(View.GONE);
						listsHeight += Utils
								.setListViewHeightBasedOnChildren(grouponList);
					}
				});
			} else {
				// With at most grouponPreviewCount deals, all of them are shown and there is no
				// more row.
				divider3.setVisibility(View.VISIBLE);
				grouponItems.addAll(customService.getGrouponList());
				grouponMoreLayout.setVisibility(View.GONE);
			}
			grouponAdapter = new GrouponAdapter(this,
					grouponItems);
			grouponList.setAdapter(grouponAdapter);
			grouponList.setOnItemClickListener(grouponItemClickListener);
			Logger.d("grouponAdapter");
			customViewHeight = Utils.setListViewHeightBasedOnChildren(grouponList);
			listsHeight += customViewHeight;

			Logger.w("grouponListView.height = " + listsHeight);
		} else {
			grouponList.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
		}

		// A review is shown only when the review bean exists and its review id is positive;
		// commentRl's click handler relies on this.
		if (customService.getDianPingBean() != null && customService.getDianPingBean().getReview_id() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			serviceCommentLayout.setVisibility(View.VISIBLE);
			commentRl.setVisibility(View.VISIBLE);
			divider4.setVisibility(View.VISIBLE);
			loadLogo(customService.getDianPingBean().getSource_logo(), comeFromLogo);
			String source = customService.getDianPingBean().getSource();
			if (source != null && !"".equals(source)) {
				comeFromText.setVisibility(View.VISIBLE);
				comeFromText.setText("来自" + source);
			}
			// A positive count is shown as a total; otherwise a generic label for viewing all
			// reviews is shown.
			if (!TextUtils.isEmpty(String.valueOf(customService.getDianPingBean().getCount())) && customService.getDianPingBean().getCount() > 0) {
				commentCount.setVisibility(View.VISIBLE);
				commentCount.setText("全部评论"
						+ String.valueOf(customService.getDianPingBean().getCount()) + "条");
			} else {
				commentCount.setVisibility(View.VISIBLE);
				commentCount.setText("查看全部评论");
			}
			commentContent.setText(customService.getDianPingBean()
					.getText_excerpt());
			commentTitle.setText(customService.getDianPingBean()
					.getUser_nickname());
			// The review rating is divided by 10 for the RatingBar, so 45 becomes 4.5 stars.
			commentRating.setRating(new Float(customService.getDianPingBean()
					.getReview_rating()) / 10.0f);
		} else {
			commentRl.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
		}

		// 更多菜单
		if (!TextUtils.isEmpty(shopId) || !TextUtils.isEmpty(telephone.getId())) {
			moreLayout.setVisibility(View.VISIBLE);
			moreList.setVisibility(View.VISIBLE);
			moreParams = createCorrectionParams();

			moreAdapter = new ShopParamAdapter(this);
			moreAdapter.setParams(moreParams);
			moreList.setAdapter(moreAdapter);
			moreList.setOnItemClickListener(moreItemClickListener);

			customViewHeight = moreLayout.getMeasuredHeight();
			listsHeight += customViewHeight;
			customViewHeight = Utils.setListViewHeightBasedOnChildren(moreList);
			listsHeight += customViewHeight;

			Logger.w("moreListView.height = " + listsHeight);
		} else {
			moreLayout.setVisibility(View.GONE);
			moreList.setVisibility(View.GONE);
		}

		// The comment block is hidden only when there is no review bean and no groupons. A bean
		// with a non-positive id leaves the block visible, with its review row hidden.
		if (customService.getDianPingBean() == null && (customService.getGrouponList() == null || customService.getGrouponList().size() <= 0)) {
			commentLayout.setVisibility(View.GONE);
		}

		resizeFillView(listsHeight);
	}

	/**
	 * Opens the clicked deal's WAP URL in an external app when it matches the URL pattern. A URL
	 * without a scheme is rewritten on the Groupon object itself, so later clicks see the prefixed
	 * value.
	 */
	AdapterView.OnItemClickListener grouponItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (grouponItems != null && grouponItems.size() > 0) {
				final Groupon groupon = grouponItems.get(position);

				String url = groupon.getWapUrl();
				if (url.matches("(((ht|f)tp(s?))\\://)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?")) {
					if (!groupon.getWapUrl().startsWith("http")) {
						groupon.setWapUrl("http://" + groupon.getWapUrl());
					}
					url = groupon.getWapUrl();

					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(url));
					startExternalActivity(intent);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (imageLoader != null) {
			imageLoader.resume();
		}
	}

	/**
	 * Pausing the image loader while the screen is hidden keeps new display tasks from starting
	 * until onResume resumes it.
	 */
	@Override
	protected void onPause() {
		if (imageLoader != null) {
			imageLoader.pause();
		}
		super.onPause();
	}

	/**
	 * Sizes the blank view below the content to fill the screen space that is left: screen height
	 * minus the status bar, the under layout and the content. For example, 1920 - 75 - 480 - 900 =
	 * 465. Content taller than the available space gives a negative value, which is clamped to 0.
	 */
	private void resizeFillView(int contentHeight) {
		// resize fillView
		final ViewGroup.LayoutParams lp = fillView.getLayoutParams();
		Logger.w("old  lp.height = " + lp.height);

		int displayHeight = getDisplayHeight();
		float statusBarHeight = getStatusBarHeight(ShopDetailActivity.this);
		lp.height = (int) (displayHeight - statusBarHeight)
				- underLayout.getHeight()
				- contentHeight;
		if (lp.height < 0) {
			lp.height = 0;
		}

		Logger.w("lp.height = " + lp.height + "mUnderlyView.getHeight()  = "
				+ underLayout.getHeight() + "  view height = "
				+ contentHeight);
		lp.width = fillView.getLayoutParams().width;
		fillView.setLayoutParams(lp);
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name and returns it in pixels. If the
	 * lookup yields id 0, getDimension throws Resources.NotFoundException.
	 */
	private static float getStatusBarHeight(Activity context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		Logger.d("status_bar_height = " + resources.getDimension(resourceId));
		return resources.getDimension(resourceId);
	}

	private int getDisplayHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayHeight = dm.heightPixels;
		Logger.d("DisplayHeight = " + displayHeight);
		return displayHeight;
	}

	/**
	 * Starts a screen within the app with the forward slide animation, the counterpart of the one
	 * in goBack.
	 */
	public void startInternalActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(VelrotoResourceMap.getAnimId(this, "velroto_superyellowpage_push_left_in"),
				VelrotoResourceMap.getAnimId(this, "velroto_superyellowpage_push_left_out"));
	}

	/**
	 * Any failure to start, such as no app handling the intent, is caught and shown as a not-found
	 * toast instead of ending the screen.
	 */
	public void startExternalActivity(Intent intent) {
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,
					VelrotoResourceMap.getStringId(this, "velroto_superyellowpage_intent_not_found"), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Adapter for ShopParam rows, shared by the info, service and more lists. Address rows (type
	 * 4) wrap to two lines, and a missing subtext or tag hides that view. Icons whose value starts
	 * with http are loaded through imageLoader; others are drawable names resolved through
	 * VelrotoResourceMap. setParams must be called before the adapter is attached, because
	 * getCount reads the list directly.
	 */
	public final class ShopParamAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Holds the most recently bound row, kept as a field; getView reassigns it before every
		 * use.
		 */
		private ViewHolder holder;
		private List<ShopParam> params;

		private Context context;

		public ShopParamAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public void setParams(List<ShopParam> params) {
			this.params = params;
		}

		@Override
		public int getCount() {
			return params.size();
		}

		@Override
		public Object getItem(int position) {
			return params.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// New rows inflate the item layout and cache their child views in a ViewHolder tag.
			// Recycled rows reuse the tag, so values set for an earlier row stay unless a branch
			// below sets them again.
			if (convertView == null) {

				convertView = inflater.inflate(VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_list_detail_item"),
						null);
				holder = new ViewHolder();
				/* 得到各个控件的对象 */
				holder.iconLeft = (ImageView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_left_icon"));
				holder.iconRight = (ImageView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_right_icon"));
				holder.tagText = (TextView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_tag"));
				holder.subText = (TextView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_subtext"));
				holder.mainText = (TextView) convertView.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_text"));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShopParam param = params.get(position);
			if (param.getType() == 4) {
				holder.mainText.setSingleLine(false);
				holder.mainText.setMaxLines(2);
			} else {
				holder.mainText.setSingleLine(true);
			}
			if (param.getText() != null && !param.getText().equals("")) {
				holder.mainText.setVisibility(View.VISIBLE);
				// Text that starts with the fixed "no branch phone yet" prefix is shown as a
				// customer service label instead.
				if (param.getText().startsWith("网点电话暂无")) {
					holder.mainText.setText("客服电话");
				} else {
					holder.mainText.setText(param.getText());
				}
			} else {
				// Empty text falls back to the generic phone label.
				holder.mainText.setText("电话");
			}

			if (param.getSubText() != null) {
				holder.subText.setText(param.getSubText());
				holder.subText.setVisibility(View.VISIBLE);

			} else {
				holder.subText.setVisibility(View.GONE);
			}
			if (param.getTag() != null) {
				holder.tagText.setText(param.getTag());
				holder.tagText.setVisibility(View.VISIBLE);
			} else {
				holder.tagText.setVisibility(View.GONE);
			}
			if (param.getIconLeft() != null && !param.getIconLeft().equals("")) {
				holder.iconLeft.setVisibility(View.VISIBLE);
				// Icons starting with http are fetched with the default icon as placeholder; any
				// other value names a drawable resource.
				if (param.getIconLeft().startsWith("http")) {
					final int defaultLogoRes = VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_icon_default");

					DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(defaultLogoRes)
						.showImageForEmptyUri(defaultLogoRes)
						.showImageOnFail(defaultLogoRes)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.build();

					imageLoader.displayImage(param.getIconLeft(), holder.iconLeft, options);
				} else if (param.getIconLeft().equals("null")) {
					holder.iconLeft.setVisibility(View.INVISIBLE);
				} else {
					holder.iconLeft
							.setImageResource(VelrotoResourceMap.getDrawableId(context, param.getIconLeft()));
				}
			} else {
				holder.iconLeft.setVisibility(View.GONE);
			}
			if (param.getIconRight() != null
					&& !param.getIconRight().equals("")) {
				Logger.i(TAG, "shopParam icon = " + param.getIconRight());
				if (param.getIconRight().startsWith("http")) {
					final int defaultLogoRes = VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_icon_arrow");

					DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(defaultLogoRes)
						.showImageForEmptyUri(defaultLogoRes)
						.showImageOnFail(defaultLogoRes)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.build();

					imageLoader.displayImage(param.getIconRight(), holder.iconRight, options);
				} else {
					holder.iconRight.setImageResource(VelrotoResourceMap.getDrawableId(context, param
							.getIconRight()));
				}
			} else {
				// With no right icon, the view is cleared to transparent so that an arrow from a
				// recycled row does not remain.
				holder.iconRight.setImageResource(android.R.color.transparent);

			}

			return convertView;
		}

		final class ViewHolder {
			ImageView iconLeft;
			ImageView iconRight;
			TextView tagText;
			TextView subText;
			TextView mainText;

		}

	}

	/**
	 * Builds the same info rows as showDetailLists from a telephone record and returns them,
	 * without touching any view or listsHeight. Unlike showDetailLists, it reads phone rows from
	 * tels without checking for a null primary phone, so the record's primary phone must be
	 * non-null.
	 */
	private static List<ShopParam> toShopParams(RecognitionTelephone telephone) {
		List<ShopParam> params = new ArrayList<ShopParam>();
		TelephoneNum tel = telephone.getTel();

		TelephoneNum[] tels;
		if (telephone.getOtherTels() != null
				&& telephone.getOtherTels().length > 0) {
			tels = new TelephoneNum[telephone.getOtherTels().length + 1];
			tels[0] = tel;
			for (int i = 1; i < tels.length; i++) {
				tels[i] = telephone.getOtherTels()[i - 1];
			}
		} else {
			tels = new TelephoneNum[1];
			tels[0] = tel;
		}

		int length = tels.length > 2 ? 2 : tels.length;
		for (int i = 0; i < length; i++) {
			ShopParam param = new ShopParam();
			if (tels[i].getTelDesc() != null && !"电话".equals(tels[i].getTelDesc())) {
				param.setText(tels[i].getTelDesc());
				if (tels[i].getTelNum() != null) {
					param.setSubText(tels[i].getTelNum());
				}

			} else {
				if (tels[i].getTelNum() != null) {
					param.setText(tels[i].getTelNum());
				}
			}
			param.setIconLeft("velroto_superyellowpage_icon_phone");
			param.setType(1);
			params.add(param);
		}
		if (tels.length > 2) {
			ShopParam param = new ShopParam();
			param.setText("查看全部电话");
			param.setTag(String.valueOf(tels.length) + "个");
			param.setIconLeft("null");
			param.setIconRight("velroto_superyellowpage_icon_arrow");
			param.setType(2);
			params.add(param);
		}

		String weibo = telephone.getWeibo();
		if (weibo != null && weibo.length() > 0) {
			ShopParam param = new ShopParam();
			param.setText(telephone.getName());
			param.setIconLeft("velroto_superyellowpage_icon_default");
			param.setIconRight("velroto_superyellowpage_icon_xl");
			param.setType(6);
			params.add(param);
		}

		String address = telephone.getAddress();
		if (address != null && address.length() > 0) {
			ShopParam param = new ShopParam();
			param.setText(address);
			param.setIconLeft("velroto_superyellowpage_icon_address");
			if (telephone.getLat() > 0 && telephone.getLng() > 0)
				param.setIconRight("velroto_superyellowpage_icon_arrow");
			param.setType(4);
			params.add(param);
		}
		String website = telephone.getWebsite();
		if (website != null && website.length() > 0) {
			ShopParam param = new ShopParam();
			param.setText("官方网站");
			param.setIconLeft("velroto_superyellowpage_icon_link");
			param.setIconRight("velroto_superyellowpage_icon_arrow");
			param.setType(5);
			params.add(param);
		}
		return params;
	}

	/**
	 * Turns each custom menu into a type 3 row, copying the title, subtitle, icons and URL only
	 * when they are non-empty; onParamClick opens the URL under the title. Order is kept, and an
	 * empty list gives an empty result.
	 */
	private static List<ShopParam> menusToParams(List<CustomMenu> customMenus) {
		List<ShopParam> params = new ArrayList<ShopParam>();
		CustomMenu[] menus = new CustomMenu[customMenus.size()];
		int length = customMenus.size();
		for (int i = 0; i < length; i++) {
			menus[i] = customMenus.get(i);
		}

		if (menus.length > 0) {
			for (int i = 0; i < menus.length; i++) {
				CustomMenu menu = menus[i];
				ShopParam param = new ShopParam();
				if (menu.getTitle() != null && menu.getTitle().length() > 0) {
					param.setText(menu.getTitle());
				}
				if (menu.getSubTitle() != null
						&& menu.getSubTitle().length() > 0) {
					param.setSubText(menu.getSubTitle());
				}
				if (menu.getIcon() != null && menu.getIcon().length() > 0) {
					param.setIconLeft(menu.getIcon());
				}
				if (menu.getIconRight() != null
						&& menu.getIconRight().length() > 0) {
					param.setIconRight(menu.getIconRight());
					Logger.i(TAG, "right icon = " + menu.getIconRight());
				}
				if (menu.getUrl() != null && menu.getUrl().length() > 0) {
					param.setData(menu.getUrl());
				}
				param.setType(3);
				params.add(param);
			}

		}
		return params;
	}

	/**
	 * Only position 0 exists: the single correction row from createCorrectionParams. It opens the
	 * correction web page for shopId, falling back to the telephone id when shopId is empty.
	 */
	AdapterView.OnItemClickListener moreItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:// 纠错
				if (shopId != null && !shopId.equals("")) {
					YellowPageApi api = VelrotoApiFactory.createYellowPageApi(getApplicationContext());
					String url = api.getCorrectionWebUrl(
							shopId, "");
					api.startActivityByUrl(url, null);
				} else {
					YellowPageApi api = VelrotoApiFactory.createYellowPageApi(getApplicationContext());
					String url = api.getCorrectionWebUrl(
							telephone.getId(), "");
					api.startActivityByUrl(url, null);
				}
				break;

			}

		}
	};


	/**
	 * The correction row has type 0, which onParamClick does not handle; clicks on it go through
	 * moreItemClickListener instead.
	 */
	private static List<ShopParam> createCorrectionParams() {
		List<ShopParam> params = new ArrayList<ShopParam>();
		ShopParam param = new ShopParam();
		param.setText("纠错");
		param.setIconRight("velroto_superyellowpage_icon_arrow");
		param.setType(0);
		params.add(param);
		return params;
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in rather than placing a call. The
	 * statistics event is submitted only after startActivity returns, so a failed start records
	 * nothing and shows the not-found toast.
	 */
	private void dialTel(String telNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + telNum));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			statisticsBiz.submit(this, 1, telNum, telephone.getId());
		} catch (Exception e) {
			Toast.makeText(this,
					VelrotoResourceMap.getStringId(this, "velroto_superyellowpage_intent_not_found"), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The reverse of toTelephone, used to hand a recognized record to MoreTelActivity. Phones are
	 * copied only when otherTels is non-null; the array then holds the primary phone first, so two
	 * others give three entries.
	 */
	private static ShopItem toShopItem(RecognitionTelephone telephone) {
		ShopItem shopItem = new ShopItem();
		if (telephone.getName() != null) {
			shopItem.setName(telephone.getName());
		}
		TelephoneNum tel = telephone.getTel();
		if (telephone.getOtherTels() != null) {
			TelephoneNum[] tels = new TelephoneNum[telephone.getOtherTels().length + 1];
			tels[0] = tel;
			for (int i = 1; i < tels.length; i++) {
				tels[i] = telephone.getOtherTels()[i - 1];
			}
			shopItem.setTels(tels);
		}
		if (telephone.getWebsite() != null) {
			shopItem.setWebsite(telephone.getWebsite());
		}
		if (telephone.getLogo() != null) {
			shopItem.setLogo(telephone.getLogo());
		}
		if (telephone.getLargeImage() != null) {
			shopItem.setLargeImage(telephone.getLargeImage());
		}
		if (telephone.getId() != null) {
			shopItem.setId(telephone.getId());
		}
		if (telephone.getAddress() != null) {
			shopItem.setAddress(telephone.getAddress());
		}
		shopItem.setLat(telephone.getLat());
		shopItem.setLng(telephone.getLng());
		shopItem.setPrice(telephone.getPrice());
		shopItem.setScore(telephone.getScore());
		return shopItem;
	}

	/**
	 * Dispatches a clicked row by its type: 3 opens the menu URL, 1 dials, 2 lists all phones, 4
	 * opens a map, 5 opens the website and 6 opens the social profile. Types 2, 4 and 5 submit a
	 * statistics event directly, and dialing submits its own once the dialer opens.
	 */
	private void onParamClick(List<ShopParam> params, int position) {
		ShopParam param = params.get(position);
		switch (param.getType()) {
		case 3: {
			if (param.getData() != null && param.getData().length() > 0) {
				String url = param.getData();
				String title = param.getText();

				VelrotoApiFactory.createYellowPageApi(this).startActivityByUrl(url, title);
			}
			break;
		}
		case 1:
			if (param.getSubText() != null) {
				dialTel(param.getSubText());
			} else {
				dialTel(param.getText());
			}
			break;
		case 2:
			Intent intent = new Intent(ShopDetailActivity.this,
					MoreTelActivity.class);
			// A recognized number has no ShopItem, so one is built from telephone and cached in
			// shopItem for later clicks.
			if (shopItem == null) {
				shopItem = toShopItem(telephone);
			}
			intent.putExtra("shopItem", shopItem);
			startInternalActivity(intent);
			statisticsBiz.submit(this, 2, null, telephone.getId());
			break;
		case 4: {
			statisticsBiz.submit(this, 4, null, telephone.getId());
			// Maps are tried in order: an intent URI for one map app, an explicit intent for a
			// second map app by package, a generic geo: query with the coordinates and name, and
			// finally the web map page through startExternalActivity. Each step runs only if the
			// previous startActivity threw. Rows without positive coordinates do nothing beyond
			// the statistics event.
			if (telephone.getLat() > 0 && telephone.getLng() > 0) {

				String uri;
				try {
					uri = "intent://map/marker?location=" + telephone.getLat() + "," + telephone.getLng() + "&title=" + telephone.getName() + "&coord_type=gcj02&content=" + telephone.getAddress() + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					// Intent.getIntent parses the intent: URI. A malformed URI throws
					// URISyntaxException, which is only printed, so no map opens.
					Intent baiduMapIntent = Intent.getIntent(uri);
					try {
						Logger.i(TAG, "尝试打开百度地图");
						startActivity(baiduMapIntent);
					} catch (Exception e) {
						e.printStackTrace();

						Intent amapIntent = new Intent(
								"android.intent.action.VIEW",
								Uri.parse("androidamap://viewMap?poiname="
										+ telephone.getName() + "&poiid=BGVIS&"
										+ "lat=" + telephone.getLat() + "&"
										+ "lon=" + telephone.getLng() + "&"
										+ "dev=0"));
						amapIntent.addCategory("android.intent.category.DEFAULT");
						amapIntent.setPackage("com.autonavi.minimap");
						try {
							Logger.i(TAG, "打开百度地图失败，尝试打开高德地图");
							startActivity(amapIntent);
						} catch (Exception e2) {
							String strUri = telephone.getLat() + "," + telephone.getLng() + "(" + telephone.getName() + ")";
							// The coordinates and name are joined as "lat,lng(name)" and encoded
							// as a single query after geo:0,0?q=.
							Uri data = Uri.parse("geo:0,0?q=" + Uri.encode(strUri));
							Intent geoIntent = new Intent(Intent.ACTION_VIEW, data);
							try {
								Logger.i(TAG, "打开高德地图失败，尝试打开其他地图");
								startActivity(geoIntent);
							} catch (Exception e3) {
								Logger.i(TAG, "打开所有地图失败，尝试打开百度地图网页版");
								String baiduUrl = "http://api.map.baidu.com/marker?location=" + telephone.getLat() + "," + telephone.getLng() + "&title=" + Uri.encode(telephone.getName()) + "&coord_type=gcj02&content=" + telephone.getAddress() + "&output=html";
								Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(baiduUrl));
								startExternalActivity(webIntent);
							}
						}
					}
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
			break;
		}
		case 5: {
			statisticsBiz.submit(this, 5, null, telephone.getId());
			String url = telephone.getWebsite();
			if (url != null && url.matches("(((ht|f)tp(s?))\\://)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?")) {
				if (!telephone.getWebsite().startsWith("http")) {
					telephone.setWebsite("http://" + telephone.getWebsite());
				}
				url = telephone.getWebsite();
				Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startExternalActivity(websiteIntent);
			}
			break;
		}
		case 6:
			// The profile is addressed by the shop name through the social app's URI scheme and
			// restricted to that app's package. Without that app, startExternalActivity shows the
			// not-found toast.
			Intent weiboIntent = new Intent(
					"android.intent.action.VIEW",
					Uri.parse("sinaweibo://userinfo?nick=" + telephone.getName()));
			weiboIntent.addCategory("android.intent.category.DEFAULT");
			weiboIntent.setPackage("com.sina.weibo");

			startExternalActivity(weiboIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives finished background jobs on the main thread, keyed by event type. 10 delivers call
	 * logs, 20 a recognition result, and 40 shop detail data, after which custom services are
	 * requested when a network is available. 30 delivers the custom services and replaces
	 * customService unless the result is null. 41 and 31 only re-render with the data already
	 * held.
	 */
	protected void onEventMainThread(int eventType, AsyncJob asyncJob) {
		switch (eventType) {
		case 10: {
			CallLogLoadJob job = (CallLogLoadJob) asyncJob;
			callLogBeans = job.getCallLogs();
			// The adapter and callLogHeight are set only for a non-empty result, so an empty
			// result leaves the list and the height as they were.
			if (callLogBeans.size() > 0) {
				Logger.d(job.getCallLogs().toString());
				CallLogAdapter callLogAdapter = new CallLogAdapter(
						this, callLogBeans);
				callLogList.setAdapter(callLogAdapter);
				callLogHeight = Utils.setListViewHeightBasedOnChildren(callLogList);
			}
			break;
		}
		case 20: {
			// 获取识别结果
			telephone = recognitionDone ? telephone : ((RecognitionRequest) asyncJob).getRecognitionTelephone();
			Logger.w("===========>>RETURN_RT  " + telephone.toString());
			showTelephone(telephone);
			loadImages();
			LogicBizFactory.createShopDetailBiz(this).loadShopDetail(this, telephone.getId());
			Log.i(TAG, "return 20");
			// saveTelephoneHistory reads this record's primary phone when its task runs.
			saveTelephoneHistory();
			break;
		}

		case 40: {
			ShopDetailJob job = (ShopDetailJob) asyncJob;
			customService.setGrouponList(job.getGrouponList());
			customService.setCustomList(job.getCustomList());
			customService.setDianPingBean(job.getDianPingBean());
			showDetailLists(customService);
			statisticsBiz.submit(this, 7, null, telephone.getId());

			if (NetUtils.hasNetwork(this))
				LogicBizFactory.createShopDetailBiz(this).loadCustomService(this, telephone.getId());
			break;
		}
		case 41: {
			showDetailLists(customService);
			if (NetUtils.hasNetwork(this))
				LogicBizFactory.createShopDetailBiz(this).loadCustomService(this, telephone.getId());
			break;
		}
		case 30: {
			// A null result keeps the previous customService and leaves the screen unchanged.
			customService = ((CustomServiceRequest) asyncJob).getCustomService();
			if (customService == null) {
				break;
			} else {
				showDetailLists(customService);
			}
			break;
		}
		case 31:
			showDetailLists(customService);
			break;
		}

	}

	/**
	 * Service rows map one to one onto serviceParams, so position indexes it directly.
	 */
	AdapterView.OnItemClickListener serviceItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (serviceParams != null && serviceParams.size() > 0) {
				onParamClick(serviceParams, position);
			}
		}
	};

	/**
	 * Handles clicks on the info list. Positions index infoParams, which showDetailLists replaces
	 * together with the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onParamClick(infoParams, position);
	}

	/**
	 * The back key is consumed so that goBack plays its custom animation; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * Makes the view visible at once and loads the source logo. A value without an http prefix is
	 * treated as a file name under a fixed logo base path. The layout holding the logo appears
	 * only after a successful load, and an empty URL leaves that layout as it was.
	 */
	private void loadLogo(String url, final ImageView logoView) {
		logoView.setVisibility(View.VISIBLE);
		if (url != null && !"".equals(url)) {
			Logger.i(TAG, "url not null");
			if (!url.startsWith("http")) {
				url = "http://logo.example/logo/100/" + url;
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
			imageLoader.displayImage(url, logoView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					comeFromLogoLayout.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	/**
	 * Records the current number in history on a pool thread, after a two-second sleep. The stored
	 * record for the primary number is reused if present; otherwise the current telephone is used.
	 * The number is normalized with Utils.trimTelNum, the history time is set to now, and the
	 * record is inserted. telephone is read after the sleep, so a record replaced in the meantime
	 * is the one saved.
	 */
	private void saveTelephoneHistory() {
		ThreadManager.getInstance().getShortPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				RecognitionBiz recognizeDao = DAOBizFactory.createRecognizeDaoBiz(ShopDetailActivity.this);
				// The lookup uses the raw number, while the saved copy gets the trimmed number.
				RecognitionTelephone telephoneInDb = recognizeDao.getByNumber(telephone.getTel().getTelNum());
				if (telephoneInDb == null) {
					telephoneInDb = telephone;
				}
				/**
				 * 每次回到detail，更新时间为最新
				 */
				long currentTimeMillis = System.currentTimeMillis();
				TelephoneNum tel = new TelephoneNum();
				tel.setTelNum(Utils.trimTelNum(telephoneInDb.getTel().getTelNum()));
				tel.setTelDesc(telephoneInDb.getTel().getTelDesc());
				telephoneInDb.setTel(tel);
				telephoneInDb.setHistoryTime(currentTimeMillis);
				recognizeDao.insertTelephone(telephoneInDb);
			}
		});
	}

	/**
	 * Hands the recognition result to mHandler so that it is applied on the main thread in
	 * onMessageMainThread, where recognitionDone keeps only the first result.
	 */
	@Override
	public void recognitionSuccess(RecognitionTelephone telephone) {
		Logger.d("===>>CALLBACK_RT", telephone.toString());
		Message msg = Message.obtain();
		msg.obj = telephone;
		msg.what = MSG_RECOGNITION_RESULT;
		mHandler.sendMessage(msg);
	}
	/**
	 * Stamps the current telephone with the current time and inserts it on a pool thread. The
	 * favorite handler relies on this insert to persist the flag it has just set.
	 */
	private void startHistoryTask() {

		ThreadManager.getInstance().getShortPool().execute(new Runnable() {

			@Override
			public void run() {

				RecognitionBiz recognizeDao = DAOBizFactory.createRecognizeDaoBiz(ShopDetailActivity.this);
				long currentTimeMillis = System.currentTimeMillis();
				telephone.setHistoryTime(currentTimeMillis);
				recognizeDao.insertTelephone(telephone);
			}

		});

	}

	/**
	 * 查询是否已经收藏
	 */
	private boolean isFavorite(boolean useGivenNumber, String givenTelNum) {
		// With useGivenNumber false, the current telephone's primary phone is looked up; otherwise
		// the given number is used, trimmed. The result is true only when a stored record exists
		// with a non-zero favorites value. No number, no record, or a value of 0 all give false.
		givenTelNum = Utils.trimTelNum(givenTelNum);
		RecognitionTelephone telInDb = null;

		if (!useGivenNumber && telephone.getTel() != null) {
			telInDb = recognizeDao.getByNumber(Utils.trimTelNum(telephone
					.getTel().getTelNum()));
		} else {
			if (givenTelNum != null && givenTelNum.length() > 0) {
				telInDb = recognizeDao.getByNumber(Utils.trimTelNum(givenTelNum));
			}
		}

		if (telInDb == null) {
			return false;
		}
		if (telInDb.getFavorites() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Flips the stored favorite flag of the current number off the main thread.
	 */
	void toggleFavorite() {
		ThreadManager.getInstance().getShortPool().execute(new FavoriteToggleTask(this));
	}

	/**
	 * Sets the label from the given state and installs the click handler that toggles it. The
	 * toggle runs on a pool thread: it reads the stored state, flips telephone's flag and queues
	 * startHistoryTask as a separate pool task to save it. It then posts the toast and the new
	 * label to the main thread, so the label can change before the save has finished.
	 */
	private void updateFavoriteText(boolean favorite) {
		if (favorite) {
			favoriteText.setText("取消收藏");
		} else {
			favoriteText.setText("收藏");
		}
		favoriteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				ThreadManager.getInstance().getShortPool().execute(new Runnable() {

					@Override
					public void run() {

						// isFavorite(false, null) checks the current telephone's primary phone, so
						// the telephone field must already be set when this runs.
						if (!isFavorite(false, null)) {
							telephone.setFavorites(1);
						} else {
							telephone.setFavorites(0);
						}
						int favorites = telephone.getFavorites();
						startHistoryTask();
						if (favorites > 0) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											ShopDetailActivity.this,
											"收藏成功",
											Toast.LENGTH_SHORT)
											.show();
									favoriteText.setText("取消收藏");
								}
							});

						} else {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											v.getContext(),
											"已取消收藏",
											Toast.LENGTH_SHORT)
											.show();
									favoriteText.setText("收藏");
								}
							});

						}

					}
				});

			}
		});
	}
}
