package com.dalvarix.bus.handheld.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvarix.bus.handheld.R;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.CalendarHelper;
import unnamed.VersionHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import unnamed.KotlinMetadata;

@KotlinMetadata(d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\u0012\u0010\u0005\u001a\u00020\u00042\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0016J\b\u0010\b\u001a\u00020\tH\u0016J\b\u0010\n\u001a\u00020\u0004H\u0002J\b\u0010\u000b\u001a\u00020\u0004H\u0002\u00a8\u0006\f", d2 = {"Lcom/dalvarix/bus/handheld/activity/AboutUsActivity;", "Lcom/dalvarix/bus/handheld/base/BaseActivity;", "()V", "initData", "", "initView", "savedInstanceState", "Landroid/os/Bundle;", "setLayoutId", "", "setupClickListeners", "setupStatusBar", "app_baiduRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class AboutUsActivity extends com.dalvarix.bus.handheld.base.BaseActivity {
    // 按 id 缓存已查找到的 View
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    public AboutUsActivity() {
        super();
    }
    
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setupStatusBar();
        setupClickListeners();
    }
    
    @Override
    public void initData() {
        ((TextView) _$_findCachedViewById(R.id.tv_title)).setText("\u5173\u4e8e\u6211\u4eec");
        ((TextView) _$_findCachedViewById(R.id.tv_version)).setText("V" + VersionHelper.getVersionName());
    }
    
    private final void setupStatusBar() {
        CalendarHelper.INSTANCE.setTopPadding(this, _$_findCachedViewById(R.id.rl_top));
        CalendarHelper.INSTANCE.setStatusBarDarkMode(this, true);
    }
    
    private final void setupClickListeners() {
        ((ImageView) _$_findCachedViewById(R.id.iv_back)).setOnClickListener(view -> finish());
    }
    
    @Override
    public int setLayoutId() {
        return R.layout.js_activity_about_us;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @Override
    @Nullable
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }
}
