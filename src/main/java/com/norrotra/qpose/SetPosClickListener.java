/*
 * Click listener for the POS-setting button: it shows a success toast, clears the fragment's saved
 * settings, runs its POS selection and then closes the device dialog.
 */
package com.norrotra.qpose;

import android.view.View;

import com.norrotra.qpose.util.AppUtils;

/**
 * 设置POS按钮的点击监听器
 */
final class SetPosClickListener implements View.OnClickListener {
    final PosConnectFragment fragment;

    SetPosClickListener(PosConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.showToast(fragment.getActivity(), "设置POS成功");
        fragment.clearSavedSettings();
        fragment.selectPos();
        fragment.deviceDialog.dismiss();
    }
}
