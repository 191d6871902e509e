package com.dalvarix.bus.handheld.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dalvarix.bus.handheld.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;

import unnamed.BusFragment;
import unnamed.GuideDialog;
import unnamed.MineFragment;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import unnamed.KotlinMetadata;

@KotlinMetadata(d1 = "\0J\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\r\u0018\0 $2\u00020\u0001:\u0001$B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\t\u001a\u00020\nH\u0002J\u0010\u0010\u000b\u001a\u00020\n2\u0006\u0010\f\u001a\u00020\rH\u0002J\b\u0010\u000e\u001a\u00020\nH\u0016J\u0012\u0010\u000f\u001a\u00020\n2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0016J\b\u0010\u0012\u001a\u00020\nH\u0016J\u0018\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0018H\u0016J\b\u0010\u0019\u001a\u00020\nH\u0002J\b\u0010\u001a\u001a\u00020\u0016H\u0016J\b\u0010\u001b\u001a\u00020\nH\u0002J\b\u0010\u001c\u001a\u00020\nH\u0002J\b\u0010\u001d\u001a\u00020\nH\u0002J\b\u0010\u001e\u001a\u00020\nH\u0002J\b\u0010\u001f\u001a\u00020\nH\u0002J\b\u0010 \u001a\u00020\nH\u0002J\u0010\u0010!\u001a\u00020\n2\u0006\u0010\"\u001a\u00020\u0014H\u0002J\u0010\u0010#\u001a\u00020\n2\u0006\u0010\"\u001a\u00020\u0014H\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006%", d2 = {"Lcom/dalvarix/bus/handheld/activity/MainActivity;", "Lcom/dalvarix/bus/handheld/base/BaseActivity;", "()V", "firstTime", "", "homeFragment", "Lcom/dalvarix/bus/handheld/fragment/BusFragment;", "mineFragment", "Lcom/dalvarix/bus/handheld/fragment/MineFragment;", "handleBackPress", "", "hideAllFragments", "transaction", "Landroidx/fragment/app/FragmentTransaction;", "initData", "initView", "savedInstanceState", "Landroid/os/Bundle;", "onBackPressed", "onKeyUp", "", "keyCode", "", "event", "Landroid/view/KeyEvent;", "setDefaultFragment", "setLayoutId", "setupClickListeners", "setupFragments", "setupNewGuide", "setupStatusBar", "switchToHomeFragment", "switchToMineFragment", "updateHomeTab", "selected", "updateMineTab", "Companion", "app_baiduRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class MainActivity extends com.dalvarix.bus.handheld.base.BaseActivity {
    @Nullable
    public BusFragment homeFragment;
    @Nullable
    public MineFragment mineFragment;
    public long firstTime = 0L;
    public static final long EXIT_INTERVAL_MS = 2000L;
    @NotNull
    public static final MainActivity.Companion Companion = new MainActivity.Companion(null);
    // 按 id 缓存已查找到的 View
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    public MainActivity() {
        super();
    }
    
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setupStatusBar();
        setupFragments();
        setupClickListeners();
    }
    
    @Override
    public void initData() {
    }
    
    private final void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }
    
    private final void setupFragments() {
        if (homeFragment == null) {
            homeFragment = new BusFragment();
        }
        setDefaultFragment();
    }
    
    private final void setDefaultFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, homeFragment).commit();
        updateHomeTab(true);
    }
    
    private final void setupClickListeners() {
        ((RelativeLayout) _$_findCachedViewById(R.id.ll_one)).setOnClickListener(view -> {
            if (!((RelativeLayout) _$_findCachedViewById(R.id.ll_one)).isSelected()) {
                switchToHomeFragment();
            }
        });
        ((RelativeLayout) _$_findCachedViewById(R.id.ll_two)).setOnClickListener(view -> {
            if (!((RelativeLayout) _$_findCachedViewById(R.id.ll_two)).isSelected()) {
                switchToMineFragment();
            }
        });
    }
    
    private final void switchToHomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        BusFragment home = this.homeFragment;
        if (home == null) {
            BusFragment fragment = new BusFragment();
            this.homeFragment = fragment;
            transaction.add(R.id.fl_container, fragment);
        } else {
            transaction.show(home);
        }
        updateHomeTab(true);
        updateMineTab(false);
        transaction.commit();
    }
    
    private final void switchToMineFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        MineFragment mine = this.mineFragment;
        if (mine == null) {
            MineFragment fragment = new MineFragment();
            this.mineFragment = fragment;
            transaction.add(R.id.fl_container, fragment);
        } else {
            transaction.show(mine);
        }
        updateHomeTab(false);
        updateMineTab(true);
        transaction.commit();
    }
    
    private final void hideAllFragments(FragmentTransaction transaction) {
        BusFragment home = this.homeFragment;
        if (home != null) {
            transaction.hide(home);
        }
        MineFragment mine = this.mineFragment;
        if (mine != null) {
            transaction.hide(mine);
        }
    }
    
    private final void updateHomeTab(boolean selected) {
        ((RelativeLayout) _$_findCachedViewById(R.id.ll_one)).setSelected(selected);
        ((TextView) _$_findCachedViewById(R.id.tv_one))
                .setTextColor(getResources().getColor(selected ? R.color.colorAccent : R.color.color_cccccc));
        ((ImageView) _$_findCachedViewById(R.id.iv_one))
                .setImageResource(selected ? R.mipmap.icon_home_selected : R.mipmap.icon_home_normal);
    }
    
    private final void updateMineTab(boolean selected) {
        ((RelativeLayout) _$_findCachedViewById(R.id.ll_two)).setSelected(selected);
        ((TextView) _$_findCachedViewById(R.id.tv_two))
                .setTextColor(getResources().getColor(selected ? R.color.colorAccent : R.color.color_cccccc));
        ((ImageView) _$_findCachedViewById(R.id.iv_two))
                .setImageResource(selected ? R.mipmap.icon_mine_selected : R.mipmap.icon_mine_normal);
    }
    
    private final void setupNewGuide() {
        Ref.ObjectRef<GuideDialog> dialogHolder = new Ref.ObjectRef<>();
        dialogHolder.element = new GuideDialog(this);
        dialogHolder.element.setOnActionListener(new GuideDialogListener(dialogHolder));
        dialogHolder.element.show();
    }
    
    @Override
    public int setLayoutId() {
        return R.layout.js_activity_main;
    }
    
    @Override
    public void onBackPressed() {
        handleBackPress();
    }
    
    private final void handleBackPress() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - firstTime > EXIT_INTERVAL_MS) {
            Toast.makeText(this, "\u8bf7\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
            firstTime = currentTimeMillis;
        } else {
            finish();
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, @NotNull KeyEvent event) {
        return super.onKeyUp(keyCode, event);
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
    
    public static final class Companion {
        
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
