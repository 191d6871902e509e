package com.dalvarix.bus.handheld.activity;

import unnamed.GuideDialog;
import unnamed.ue2;

/**
 * 新手引导对话框事件监听
 */
public final class GuideDialogListener implements GuideDialog.OnActionListener {

    public final ue2.h<GuideDialog> dialogHolder;

    public GuideDialogListener(ue2.h<GuideDialog> dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    /**
     * Closing leaves the dialog showing; only confirm dismisses it.
     */
    @Override
    public void close() {
        // 空实现
    }

    @Override
    public void onConfirm() {
        // Reads element when confirm fires, so the holder must already hold the dialog.
        this.dialogHolder.element.dismiss();
    }
}
