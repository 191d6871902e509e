/*
 * Shows a splash screen gated on privacy consent. If consent is already stored, it plays the
 * Lottie animation and posts goMainTask, which opens MainActivity after 3 seconds. Otherwise a
 * privacy dialog appears first. Agreeing records consent, initializes the app's SDKs and then
 * starts the animation, and refusing closes the screen. The back key is swallowed, and onDestroy
 * cancels the pending jump.
 */
package com.dalvarix.bus.handheld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvarix.bus.handheld.R;
import com.dalvarix.bus.handheld.base.BaseActivity;
import com.dalvarix.bus.handheld.base.BaseApp;

import org.jetbrains.annotations.Nullable;

import unnamed.AppPrefs;
import unnamed.PrivacyHelper;

public final class SplashActivity extends BaseActivity {

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as a field so the same task is what the handler posts and onDestroy clears.
     */
    public final Runnable goMainTask = () -> openHome();

    @Override
    public int setLayoutId() { return R.layout.js_activity_splash; }

    @Override public void initView(@Nullable Bundle savedInstanceState) {

        AppPrefs prefs = AppPrefs.INSTANCE;

        if (prefs.isPrivacyAgreed()) {
            // 已同意 → 直接启动动画
            startSplashAnimation();
        } else {
            // 未同意 → 弹窗
            PrivacyHelper.INSTANCE.show(this, new PrivacyHelper.PrivacyCallback() {
                @Override
                public void onAgree() {
                    // 标记已同意
                    prefs.setPrivacyAgreed(true);

                    // SDK setup runs only after consent has been saved, and before the animation
                    // starts.
                    BaseApp app = BaseApp.Companion.getInstance();
                    app.initSdk();
                    app.initAfterPrivacy();

                    // 启动动画
                    startSplashAnimation();
                }

                @Override
                public void onRefuse() {
                    // 拒绝 → 关闭页面
                    finish();
                }
            });
        }
    }

    @Override
    public void initData() { }

    private void startSplashAnimation() {
        LottieAnimationView lottie = (LottieAnimationView) findCachedViewById(R.id.lot_ani);
        // The image folder is set before the animation JSON so the images that file refers to load
        // from these assets.
        lottie.setImageAssetsFolder("progress/images");
        lottie.setAnimation("progress/data.json");
        lottie.playAnimation();

        // 3秒后跳转到首页
        handler.postDelayed(goMainTask, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending openHome so a destroyed splash never launches MainActivity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        // Consumes back presses so the user cannot leave during the splash. The check uses the
        // event's own key code.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openHome() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing the splash means back from MainActivity does not return to it.
        finish();
    }
}
