/*
 * Search-input screen that lists past keywords while the box is empty and live suggestions while
 * the user types, then passes the chosen keyword to SearchListActivity. Each text change goes to
 * onTextChanged, which either falls back to history or asks searchBiz for suggestions for the
 * current city. Replies arrive in onEventMainThread and are shown only if they still match the
 * typed text. The "keywords" intent extra sets how every selection path exits: when it is present,
 * the keyword is returned with setResult and the screen finishes; otherwise SearchListActivity is
 * started and this screen finishes. Search history lives in ApplicationMap and is saved on every
 * pause, and the selected city is read from and written to its spUtil store.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.job.SuggestionRequest;
import com.velroto.superyellowpage.adapter.holder.SuggestionHolder;
import com.velroto.superyellowpage.adapter.HistoryAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.biz.search.SearchBiz;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.Suggestion;
import com.velroto.superyellowpage.utils.Constant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SuggestionActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener {
    private static final String tag = SuggestionActivity.class.getSimpleName();

    private RelativeLayout searchTipsLayout;        //搜索的提示说明
    private RelativeLayout historyLayout;           //历史
    private ListView historyListView;
    /**
     * Snapshot of the history map's keys, rebuilt on each showHistory call; history row clicks
     * index into it by list position.
     */
    private String[] historyKeywords;
    private HistoryAdapter historyAdapter;

    /**
     * Refers to ApplicationMap's searchHistoryMap itself, so clearing history through
     * ApplicationMap is seen here too; only the keys are read by this screen.
     */
    private LinkedHashMap<String, Long> searchHistory;
    private EditText searchEditText;
    private ImageButton cancelButton;
    private Button cityButton;
    private ImageView deleteImageView;
    private Button deleteHistoryButton;

    private InputMethodManager inputMethodManager;
    /**
     * Keyword from the launching intent; when non-null, every selection path returns its result
     * with setResult instead of starting a new SearchListActivity.
     */
    private String keywords;
    /**
     * Latest text reported by onTextChanged, null until the first change; suggestion replies are
     * matched against it to drop stale ones.
     */
    private String inputText;
    private SearchBiz searchBiz;
    /**
     * Sent with every suggestion request; 0 is the default when nothing is stored and is never
     * accepted from the city picker.
     */
    private int currentCityId;
    private String currentCityName;
    private ApplicationMap applicationMap;
    private RelativeLayout suggestionLayout;
    private ListView suggestionListView;
    /**
     * Backs SuggestionAdapter and is cleared and refilled in place, so the adapter keeps the same
     * list reference.
     */
    private List<String> suggestionList = new ArrayList<String>();
    private SuggestionAdapter suggestionAdapter;
    /**
     * Last accepted reply; suggestion row clicks read from its list, whose entries were copied
     * into suggestionList in the same order.
     */
    private Suggestion suggestion;

    @Override
    protected int loadActivityLayoutRes() {
        return VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_suggestion");
    }

    @Override
    protected void findViewById() {
        searchEditText = (EditText) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_et_search"));
        deleteImageView = (ImageView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_iv_search_delete"));
        cancelButton = (ImageButton) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_bt_search_cancel"));

        searchTipsLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_search_tips"));
        historyLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_rl_history"));
        historyListView = (ListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_historyListView"));

        suggestionLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_rl_suggestion"));
        suggestionListView = (ListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_suggestionListView"));

        cityButton = (Button) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_bt_city"));
        deleteHistoryButton = (Button) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_bt_delete"));
    }


    @Override
    protected void setListener() {
        cancelButton.setOnClickListener(this);
        searchEditText.setOnKeyListener(this);
        deleteImageView.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        deleteHistoryButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);

        // The tags are what onClick switches on, so they must stay in step with its cases 1 to 4.
        cancelButton.setTag(1);
        cityButton.setTag(2);
        deleteImageView.setTag(3);
        deleteHistoryButton.setTag(4);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        searchBiz = (SearchBiz) LogicBizFactory.createSearchBiz(getApplicationContext());
        applicationMap = ApplicationMap.getInstance();
        applicationMap.getAllSearchHistory();
        inputMethodManager = (InputMethodManager) super.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing stored, the city starts as id 0 and name "未知".
        currentCityId = applicationMap.spUtil.getInt("currentCityId", 0);
        currentCityName = applicationMap.spUtil.getString("currentCityName", "未知");
        cityButton.setText(currentCityName);
        Logger.i(tag, "currentCityId = " + currentCityId + " currentCityName=" + currentCityName);

        keywords = getIntent().getStringExtra("keywords");
        // A null or empty extra shows history; otherwise the keyword goes into the box, and
        // setting that text runs the registered TextWatcher, which starts a suggestion request.
        if (keywords == null || keywords.length() <= 0) {
            showHistory();
        } else {
            setSearchText(keywords);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled, and a city is applied only when its id is nonzero and
        // differs from the current one: with current id 10, a returned 10 or 0 changes nothing.
        if (resultCode == 1) {
            int cityId = data.getIntExtra("currentCityId", 0);
            String cityName = data.getStringExtra("currentCityName");
            if (cityId != 0 && cityId != currentCityId) {
                Logger.e(tag, "select different city:" + cityId);
                Constant.CITY_CHANGED = true;
                currentCityId = cityId;
                // A missing or empty name keeps the old label, but the new id is still applied and
                // saved.
                if (cityName != null && cityName.length() > 0) {
                    currentCityName = cityName;
                    cityButton.setText(cityName);
                }
                Logger.e(tag, "currentCityId=" + currentCityId + ",currentCityName=" + currentCityName);
                // Saved so the next launch and the next suggestion requests use this city.
                applicationMap.spUtil.putString("currentCityName", currentCityName);
                applicationMap.spUtil.putInt("currentCityId", currentCityId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showHistory() {
        // With an empty history the tips layout is shown in place of the list; otherwise the
        // adapter and its click listener are created on the first call only, and later calls just
        // notify it.
        suggestionLayout.setVisibility(View.GONE);
        searchHistory = applicationMap.searchHistoryMap;
        if (searchHistory.isEmpty()) {
            Logger.i(tag, "history is null");
            historyLayout.setVisibility(View.GONE);
            searchTipsLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Keys come out in the LinkedHashMap's iteration order, which is the order the rows are
        // shown.
        historyKeywords = toStringArray(searchHistory.keySet().toArray());
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(getApplicationContext(), historyKeywords);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(getApplicationContext()
                            , SearchListActivity.class);
                    i.putExtra("keywords", historyKeywords[position]);
                    // Same exit rule as the other selection paths: return the keyword when opened
                    // with one, else open a new result screen.
                    if (keywords != null) {
                        setResult(RESULT_OK, i);//相当于回传值或弹回上一层的感觉
                        SuggestionActivity.this.finish();
                        //切换动画，渐变
                        overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_out"));
                    } else {
                        startActivity(i);
                        overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_out"));
                        SuggestionActivity.this.finish();
                    }
                    hideKeyboard();
                }
            });
        } else {
            historyAdapter.notifyDataSetChanged();
        }
        historyLayout.setVisibility(View.VISIBLE);
        searchTipsLayout.setVisibility(View.GONE);
    }

    private void setSearchText(String text) {
        searchEditText.setText(text);
        CharSequence currentText = searchEditText.getText();
        if (currentText instanceof Spannable) {
            // Moves the cursor to the end so that further typing appends to the preset keyword.
            Selection.setSelection((Spannable) currentText, currentText.length());
        }
        hideKeyboard();
    }

    private static String[] toStringArray(Object[] keyObjectArray) {
        // Output length equals input length; an empty key array gives an empty String array.
        String[] results = new String[keyObjectArray.length];
        for (int i = 0; i < keyObjectArray.length; i++) {
            results[i] = keyObjectArray[i].toString();
        }
        return results;
    }

    private void hideKeyboard() {
        // Uses the search box's window token, so it acts on the window the box is attached to.
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * 请求数据
     *
     * @param text
     */
    private void fetchSuggestions(String text) {
        // Each non-empty text change starts one request; the reply is handled later in
        // onEventMainThread, not here.
        searchBiz.startSuggestionJob(this, currentCityId, text);
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The tag set in setListener picks the action; a view without an Integer tag would fail
        // this cast.
        switch ((Integer) v.getTag()) {
            case 1:
                final InputMethodManager imm = (InputMethodManager) super.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                //退出
                finish();
                //切换动画
                overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_scale_out"));
                break;
            case 2:
                Intent intentCity = new Intent(getApplicationContext(), SelectCityActivity.class);
                // Request code 0; onActivityResult checks only the result code.
                startActivityForResult(intentCity, 0);
                overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_push_bottom_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_push_bottom_top"));
                break;
            case 3:
                // Setting empty text also fires onTextChanged, which hides suggestions and shows
                // history itself; the calls here repeat that.
                if (inputText.length() > 0
                        ) {
                    searchEditText.setText("");
                    inputText = "";
                    deleteImageView.setVisibility(View.GONE);
                    hideKeyboard();
                    showHistory();
                }
                break;
            case 4:
                // Clears the shared history, then hides the list and brings the tips back.
                applicationMap.clearAllHistory();
                historyKeywords = null;
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                historyLayout.setVisibility(View.GONE);
                searchTipsLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        //输入的文本为空
        inputText = s.toString();
        // Empty text hides the delete icon and suggestions, empties the list so old rows don't
        // flash back, and returns to history.
        if ((inputText == null || inputText.length() <= 0)
                ) {
            deleteImageView.setVisibility(View.GONE);
            suggestionLayout.setVisibility(View.GONE);
            suggestionList.clear();
            if (suggestionAdapter != null) {
                suggestionAdapter.notifyDataSetChanged();
            }
            showHistory();
        } else {
            deleteImageView.setVisibility(View.VISIBLE);
            // Non-empty text shows the delete icon and asks for suggestions on every change,
            // including each typed character.
            fetchSuggestions(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onPause() {
        // Saving on each pause keeps history changes even if the screen is then finished or
        // killed.
        applicationMap.saveAllHistory();
        super.onPause();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Whitespace-only input counts as empty and gets the retry hint instead of a search.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // One press sends a key-down and a key-up: the search runs on the down, the up is
            // only consumed.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (inputText == null || TextUtils.isEmpty(inputText.trim())) {
                Logger.e(tag, "IME_ACTION_SEARCH input is null");
                Toast.makeText(getApplicationContext(), "请重新输入关键词进行搜索", Toast.LENGTH_SHORT).show();
                return true;
            }
            //去空格
            inputText = inputText.trim();
            final Intent i = new Intent(getApplicationContext()
                    , SearchListActivity.class);
            i.putExtra("keywords", inputText);
            if (keywords != null) {
                setResult(RESULT_OK, i);//相当于回传值或弹回上一层的感觉
                SuggestionActivity.this.finish();
                //切换动画，渐变
                overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_out"));
            } else {

                //启动
                startActivity(i);
                overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_out"));
                finish();
            }
            hideKeyboard();
            return true;
        }
        // Keys other than Enter return false so the EditText still handles them.
        return false;
    }

    /**
     * 返回按钮点击
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Back closes with a fade-out when opened with a keyword and a scale-out otherwise,
            // matching the other exit paths.
            if (keywords != null) {
                //切换动画，渐变
                overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_out"));
            } else {
                overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_scale_out"));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onEventMainThread(int requestId, AsyncJob result) {
        switch (requestId) {
            case Constant.REQUEST_SERVER_SUCCESS:
                Logger.i(tag, "suggestion");
                // The cast assumes every successful job delivered here is a SuggestionRequest.
                Suggestion reply = ((SuggestionRequest) result).getSuggestion();
                //输入的文字没有改变
                if (inputText != null && inputText.equals(reply.getKeyword())) {
                    suggestion = reply;
                    suggestionList.clear();
                    if (suggestion.getSuggestionList() != null) {
                        suggestionList.addAll(suggestion.getSuggestionList());
                    }
                    // Adapter and click listener are set up once; later replies refill
                    // suggestionList and only notify.
                    if (suggestionAdapter == null) {
                        suggestionAdapter = new SuggestionAdapter(getApplicationContext(), suggestionList);
                        suggestionListView.setAdapter(suggestionAdapter);
                        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Intent i = new Intent(getApplicationContext()
                                        , SearchListActivity.class);
                                i.putExtra("keywords", suggestion.getSuggestionList().get(position));
                                if (keywords != null) {
                                    setResult(RESULT_OK, i);//相当于回传值或弹回上一层的感觉
                                    SuggestionActivity.this.finish();
                                    //切换动画，渐变
                                    overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_out"));
                                } else {
                                    startActivity(i);
                                    overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_fade_out"));
                                    SuggestionActivity.this.finish();
                                }
                                hideKeyboard();
                            }
                        });

                    } else {
                        suggestionAdapter.notifyDataSetChanged();
                    }
                    // The layout is shown only for a non-empty list; an empty reply leaves
                    // visibility as it was.
                    if (suggestionList.size() > 0) {
                        if (suggestionLayout.getVisibility() == View.GONE) {
                            suggestionLayout.setVisibility(View.VISIBLE);
                        }
                        if (searchTipsLayout.getVisibility() == View.VISIBLE) {
                            searchTipsLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (suggestion == null || !suggestion.getKeyword().equals(inputText)) {
                    // A reply for older text clears the list only when the list does not already
                    // hold the current text's suggestions.
                    suggestionList.clear();
                    if (suggestionAdapter != null) {
                        suggestionAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Adapter over suggestionList whose rows are built by SuggestionHolder.
     */
    private final class SuggestionAdapter extends XBaseAdapter<String> {

        public SuggestionAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public BaseHolder<String> getHolder(Context context) {
            return new SuggestionHolder(context);
        }
    }
}
