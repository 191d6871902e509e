/*
 * Runs a bus-line search screen. An empty query shows saved search history, with a clear action,
 * or an empty-state message. Typed text is debounced through the shared main-thread handler and
 * then sent to BusQueryHelper, and only results tagged as bus lines are kept. showEmpty and
 * showList switch the same views in opposite directions. Tapping a row saves it to history and
 * opens BusMapActivity with its uid.
 */
package com.dalvarix.bus.handheld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.dalvarix.bus.handheld.R;
import com.dalvarix.bus.handheld.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.BusQueryHelper;
import unnamed.CalendarHelper;
import unnamed.ClickUtils;
import unnamed.ConfirmDialog;
import unnamed.SearchBusAdapter;
import unnamed.SearchHistory;

/**
 * 搜索
 */
public final class SearchListActivity extends BaseActivity {

    /**
     * A single adapter serves both the history list and the search results, and showList swaps its
     * data.
     */
    public final SearchBusAdapter searchBusAdapter = new SearchBusAdapter();
    public List<PoiInfo> searchBusList = new ArrayList<>();
    /**
     * Bound to the main looper so the delayed search and its view updates run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Debounce window: a search starts only after typing pauses this long.
     */
    public final long delayMillis = 500L;

    @Override
    public int setLayoutId() {
        return R.layout.bus_serch_layout;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ClickUtils.INSTANCE.setOnClick((AppCompatTextView) findCachedViewById(R.id.tv_cancle), new ClickUtils.OnClickAction() {
            @Override
            public void onClick() {
                finish();
            }
        });
        ClickUtils.INSTANCE.setOnClick((AppCompatTextView) findCachedViewById(R.id.tv_clear), new ClickUtils.OnClickAction(){
            @Override
            public void onClick() {
                ConfirmDialog dialog= new ConfirmDialog(SearchListActivity.this);
                dialog.setListener(new ConfirmDialog.ConfirmListener(){
                    @Override
                    public void onConfirm(){
                        SearchHistory.INSTANCE.clear();
                        // After clearing, this re-runs the empty-query branch so the screen shows
                        // the history state again.
                        performSearch("");
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void initData() {
        CalendarHelper.INSTANCE.setTopPadding(this, findCachedViewById(R.id.ll_info));
        CalendarHelper.INSTANCE.init(this);
        ((RecyclerView) findCachedViewById(R.id.rc_search_info)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findCachedViewById(R.id.rc_search_info)).setAdapter(searchBusAdapter);
        searchBusAdapter.setOnItemClick(new Function1<PoiInfo, Unit>() {
            @Override
            public Unit invoke(@NotNull PoiInfo bean) {
                // Saved before navigating so the picked line appears the next time the query is
                // empty.
                SearchHistory.INSTANCE.save(bean);
                Intent busLine = new Intent(SearchListActivity.this, BusMapActivity.class);
                busLine.putExtra("uid", bean.uid);
                startActivity(busLine);
                return Unit.INSTANCE;
            }
        });
        EditText etSearch = (EditText) findCachedViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops any pending search so only the last edit in a burst queries. For example,
                // keys typed at 0, 200 and 400 ms give one search at 900 ms.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> performSearch(s == null ? "" : s.toString()), delayMillis);
            }
        });
        // Initial state before any typing: history or the no-history message.
        performSearch("");
    }

    private void performSearch(String query) {
        // The query is not trimmed, so a string of spaces goes to searchLine instead of showing
        // history.
        if (query.isEmpty()) {
            List<PoiInfo> history = SearchHistory.getHistory();
            if (!history.isEmpty()) {
                showList(history, true);
            } else {
                showEmpty("暂无搜索记录");
            }
        } else {
            searchLine(query);
        }
    }
    private void searchLine(String query) {
        BusQueryHelper.INSTANCE.query(query, new BusQueryHelper.BusQueryCallback() {
            @Override
            public void onResult(@Nullable PoiResult poiResult) {
                // A null result or any error code other than NO_ERROR falls through to the same
                // empty message as zero matches.
                if(poiResult!=null&&poiResult.error== SearchResult.ERRORNO.NO_ERROR){
                    // 按标签筛选公交线路
                    List<PoiInfo> busLines = new ArrayList<>();
                    for (PoiInfo info : poiResult.getAllPoi()) {
                        // Keeps a POI only when its detail tag contains the bus-line text, matched
                        // case-sensitively.
                        if (StringsKt.contains(info.getPoiDetailInfo().getTag(), "公交线路", false)) {
                            busLines.add(info);
                        }
                    }
                    List<PoiInfo> filtered = CollectionsKt.toMutableList(busLines);
                    if(filtered.isEmpty()){
                        showEmpty("暂无相关结果,或关键词有误");
                    }else{
                        // Search results are not history, so the clear button stays hidden.
                        showList(filtered,false);
                    }
                }else{
                    showEmpty("暂无相关结果,或关键词有误");
                }
            }
        });
    }
    /**
     * Hides the list and the clear button together, so clearing is never offered while the empty
     * state shows.
     */
    private void showEmpty(String msg) {
        ((LinearLayout) findCachedViewById(R.id.ll_empty)).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findCachedViewById(R.id.tv_state)).setText(msg);
        ((LinearLayout) findCachedViewById(R.id.ll_list_info)).setVisibility(View.GONE);
        ((AppCompatTextView) findCachedViewById(R.id.tv_clear)).setVisibility(View.GONE);
    }
    private void showList(List<PoiInfo> list, boolean showClear) {
        // Keeps a reference to the passed list and does not copy it.
        searchBusList = list;
        ((AppCompatTextView) findCachedViewById(R.id.tv_clear)).setVisibility(showClear ? View.VISIBLE : View.GONE);
        ((LinearLayout) findCachedViewById(R.id.ll_empty)).setVisibility(View.GONE);
        ((LinearLayout) findCachedViewById(R.id.ll_list_info)).setVisibility(View.VISIBLE);
        searchBusAdapter.setList(searchBusList);
        // Redraws the whole list because every result replaces the previous set.
        searchBusAdapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理Handler
        handler.removeCallbacksAndMessages(null);
    }
}
