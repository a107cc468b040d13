package com.norrotra.qpose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * The login form: phone number and password, sent by LoginActivity.
 */
public final class LoginFormFragment extends SherlockFragment implements View.OnClickListener {

	EditText phoneEdit;
	EditText passwordEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_form, null);
		phoneEdit = (EditText) view.findViewById(R.id.login_phone);
		passwordEdit = (EditText) view.findViewById(R.id.login_password);
		view.findViewById(R.id.btn_do_login).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		((LoginActivity) getActivity()).login(phoneEdit.getText().toString().trim(),
				passwordEdit.getText().toString());
	}
}
