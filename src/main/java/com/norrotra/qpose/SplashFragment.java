/*
 * Start-screen fragment that inflates the splash layout, fades out its touch area each time it
 * resumes, and routes its three buttons. Registration opens RegistrationActivity directly. Login
 * and test-account login go to the host activity as messages with what codes 1007 and 1010. They
 * travel through the ActivityMessageCallback captured in onAttach, so the host must implement that
 * interface.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * 应用程序启动界面
 */
public final class SplashFragment extends SherlockFragment implements
        android.view.View.OnClickListener {

    LinearLayout touchArea;
    Button testLoginButton;
    Button registerButton;
    Button loginButton;

    ActivityMessageCallback hostCallback;

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.splash_activity, null);
        touchArea = (LinearLayout) layout.findViewById(R.id.layout_touch_area);
        testLoginButton = (Button) layout
                .findViewById(R.id.btn_test_account_login);
        registerButton = (Button) layout.findViewById(R.id.btn_register);
        loginButton = (Button) layout.findViewById(R.id.btn_login);
        testLoginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        return layout;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ActivityMessageCallback; onClick relies on this field being set.
        hostCallback = (ActivityMessageCallback) activity;
    }

    @Override
    public final void onResume() {
        super.onResume();

        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_out);
        // This runs on every resume, not only after creation, so returning to this screen replays
        // the fade.
        touchArea.startAnimation(anim);

    }

    @Override
    public final void onClick(View v) {
        Message msg;
        // Clicks from view ids not listed here do nothing.
        switch (v.getId()) {
        case R.id.btn_register: // 注册
            Intent intent = new Intent(getActivity(), RegistrationActivity.class);
            getActivity().startActivity(intent);
            break;
        case R.id.btn_login: // 登录
            msg = new Message();
            msg.what = 1007;
            hostCallback.dispatch(msg);
            break;
        case R.id.btn_test_account_login: // 测试账号登录
            msg = new Message();
            msg.what = 1010;
            hostCallback.dispatch(msg);
            break;
        }
    }
}
