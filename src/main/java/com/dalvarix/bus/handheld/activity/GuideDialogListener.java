/*
 * Dismisses a guide dialog when the user confirms, reaching it through a shared reference holder;
 * closing does nothing.
 */
package com.dalvarix.bus.handheld.activity;

import unnamed.GuideDialog;
import kotlin.jvm.internal.Ref;

/**
 * 新手引导对话框事件监听
 */
public final class GuideDialogListener implements GuideDialog.OnActionListener {

    public final Ref.ObjectRef<GuideDialog> dialogHolder;

    public GuideDialogListener(Ref.ObjectRef<GuideDialog> dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void close() {
        // 空实现
    }

    @Override
    public void onConfirm() {
        // The holder is read at click time, so its element must already hold the dialog;
        // MainActivity sets it before calling show().
        this.dialogHolder.element.dismiss();
    }
}
