/*
 * Shows the merchant registration form and keeps its values in the DeviceSettings singleton. On
 * view creation the static regState chooses the path: 1 starts UserInfoThread behind a loading
 * dialog and leaves filling to RegisterHandler, 2 copies the logged-in user's details first, and
 * any other state fills the form straight from stored values. Confirm validates every field, saves
 * the valid ones and sends message 1000 to the host activity only when all pass. Messages arriving
 * through handleMessage are reposted to RegisterHandler, which stores the server reply and then
 * refills the form.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrotra.qpose.adapter.SpinnerAdapter;
import com.norrotra.qpose.data.SpinnerType;
import com.norrotra.qpose.data.DeviceSettings;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册页面
 * 
 * 
 */
public final class RegisterFragment extends PosConnectFragment implements
		View.OnClickListener, HttpUtil.HttpCallback {

	// 1: 加载用户信息; 2: 用当前用户信息填写; 3: 已填写
	public static int regState = 0;

	EditText nameEdit;// 姓名

	TextView scopeView;// 经营范围
	EditText addressEdit;// 经营地址
	Button sureButton;// 确定
	EditText phoneEdit;// 服务电话
	EditText idCardEdit;// 身份证号
	ActivityMessageCallback activityCallback;
	EditText merchantEdit;// 商户名称
	Spinner areaSpinner, citySpinner;// 省,市
	SpinnerAdapter areaAdapter, cityAdapter;
	List<SpinnerType> areaList, cityList;
	/**
	 * Loaded each time the scope dialog opens.
	 */
	String[] industryCodes;// 经营范围编码
	/**
	 * Form values are kept in the DeviceSettings instance.
	 */
	DeviceSettings registerInfo;
	/**
	 * Recomputed on each confirm: starts true and any failed check clears it.
	 */
	boolean formValid = false;
	
	/**
	 * The no-argument Handler uses the looper of the thread that constructs the fragment.
	 * handleMessage forwards every message to it.
	 */
	{ handler = new RegisterHandler(this); }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActivityMessageCallback or the cast throws
		// ClassCastException.
		activityCallback = (ActivityMessageCallback) activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared by every getInstance caller, so values entered earlier or loaded by
		// RegisterHandler are reused when the form is filled.
		registerInfo = DeviceSettings.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reg_one_layout, null);
		addressEdit = (EditText) view.findViewById(R.id.et_reg_one_address);
		merchantEdit = (EditText) view.findViewById(R.id.et_reg_one_call);
		nameEdit = (EditText) view.findViewById(R.id.et_reg_one_name);
		idCardEdit = (EditText) view.findViewById(R.id.et_reg_one_num);
		phoneEdit = (EditText) view.findViewById(R.id.et_reg_one_phone);
		scopeView = (TextView) view.findViewById(R.id.tv_reg_one_scope);
		scopeView.setOnClickListener(this);
		areaSpinner = (Spinner) view.findViewById(R.id.spinner_reg_one_area);
		citySpinner = (Spinner) view.findViewById(R.id.spinner_reg_one_city);
		sureButton = (Button) view.findViewById(R.id.btn_reg_one_sure);
		sureButton.setOnClickListener(this);
		if (regState == 1) {
			// regState is reset before loading so a new view does not start a second load.
			// fillForm is left to RegisterHandler, which calls it after message 1091.
			regState = 0;
			showLoading(R.string.loading, false);
			new UserInfoThread(this).start();
		} else {
			if (regState == 2) {
				// State 2 seeds the form from the logged-in user: the POS serial as user id, and
				// the real name as both real name and account name. Moving to 3 keeps a recreated
				// view from overwriting later edits.
				registerInfo.setUserId(AppUtils.getUserInfo().getPosSn());
				registerInfo.setRealName(AppUtils.getUserInfo().getRealName());
				registerInfo.setIdNo(AppUtils.getUserInfo().getIdNumber());
				registerInfo.setAccountName(AppUtils.getUserInfo().getRealName());
				regState = 3;
			}
			// States 0 and 3 both fill straight from registerInfo.
			fillForm();
		}

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_reg_one_scope:// 经营范围
			industryCodes = getResources().getStringArray(
					R.array.industry_type_num);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(getActivity(), R.array.industry_type,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			final AlertDialog.Builder dialog = new AlertDialog.Builder(
					getActivity());
			dialog.setNegativeButton("取消", new DismissDialogListener3(this));
			dialog.setSingleChoiceItems(adapter, 0, 
					new ArrayItemClickListener(this,adapter));
			AlertDialog _dialog = dialog.create();
			// Non-cancelable, so back press and outside touches do not close the dialog.
			_dialog.setCancelable(false);
			_dialog.show();

			break;
		case R.id.btn_reg_one_sure:// 确定
			// 获取字段信息，各项判空

			formValid = true;
			// 获取信息
			String nameString = nameEdit.getText().toString().trim();
			// Each value is written to registerInfo only when it passes; a failing field leaves
			// the previously stored value in place.
			if (StringUtils.isEmpty(nameString)) {
				formValid = false;
				nameEdit.setError("姓名不能为空");
			} else {
				registerInfo.setRealName(nameString);
				nameEdit.setError(null);
			}
			String IdNoString = idCardEdit.getText().toString().trim();
			if (StringUtils.isEmpty(IdNoString)) {
				idCardEdit.setError("身份证号不能为空");
				formValid = false;
			} else {
				// 除最后一位外只能是纯数字
				IdNoString = IdNoString.substring(0, IdNoString.length() - 1);
				if (IdNoString != null && IdNoString.trim().length() >= 14
						&& IdNoString.matches("\\d+")) {
					idCardEdit.setError(null);
					registerInfo.setIdNo(idCardEdit.getText().toString()
							.trim());
					

				} else {
					idCardEdit.setError("身份证号格式错误");
					formValid = false;
				}
			}
			String merchantName = merchantEdit.getText().toString().trim();
			if (StringUtils.isEmpty(merchantName)) {
				formValid = false;
				merchantEdit.setError("商户名称不能为空");
			} else {
				merchantEdit.setError(null);
				registerInfo.setReceiptTitle(merchantEdit.getText().toString()
						.trim());
			}
			// The scope is only checked for text here; this method stores no scope value.
			String scopeString = scopeView.getText().toString().trim();
			if (StringUtils.isEmpty(scopeString)) {
				scopeView.setError("请选择经营范围");
				formValid = false;
			}
			String addressString = addressEdit.getText().toString().trim();
			if (StringUtils.isEmpty(addressString)) {
				addressEdit.setError("地址不能为空");
				formValid = false;
			} else if (addressString.length() < 8) {
				formValid = false;
				addressEdit.setError("请输入准确的地址");
			} else {
				registerInfo.setAddress(addressString);
			}
			String phoneString = phoneEdit.getText().toString().trim();
			if (StringUtils.isEmpty(phoneString)) {
				formValid = false;
				phoneEdit.setError("服务电话不能为空");
			} else {
				registerInfo.setServiceCall(phoneString);
				phoneEdit.setError(null);
			}
			// The selected city is stored even when the form is invalid. fillForm uses it to
			// pick the city list and selection.
			registerInfo.setCity((SpinnerType)citySpinner.getSelectedItem());
			
			
			
			
			// Nothing is sent before onAttach has set the callback.
			if (formValid && activityCallback != null) {
				Message message = new Message();
				message.what = 1000;
				activityCallback.dispatch(message);
			}

		}
	}

	@Override
	public void handleMessage(Message msg) {
		// A copy made by Message.obtain is posted, so the incoming object itself is not queued
		// again; RegisterHandler then handles it on its looper.
		handler.sendMessage(Message.obtain(msg));
	}

	/**
	 * Rebuilds both spinners and copies registerInfo into the views; it needs the view fields set
	 * in onCreateView and an attached activity.
	 */
	void fillForm() {
		cityList = new ArrayList<SpinnerType>();
		areaList = new ArrayList<SpinnerType>();
		AppUtils.loadProvinces(areaList, getActivity());
		// The stored city's code holds its province id, so the cities of that province are loaded;
		// with no stored city the first province is used, which needs a non-empty province list.
		AppUtils.loadCities(getActivity(), registerInfo.getCity()==null?areaList.get(0).getCode():registerInfo.getCity().getCode(), cityList);
		areaAdapter = new SpinnerAdapter(getActivity(), areaList);
		cityAdapter = new SpinnerAdapter(getActivity(), cityList);
		
		areaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSpinner.setAdapter(areaAdapter);
		// Listeners are set before setSelection below, so the initial selections reach them.
		areaSpinner.setOnItemSelectedListener(new AreaSelectListener(this));
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new CitySelectListener(this));

		// Name and ID number become read-only once a value is known, whether it was loaded or
		// seeded from the user.
		if (registerInfo.getRealName() != null && registerInfo.getRealName().length() > 0) {
			nameEdit.setText(registerInfo.getRealName());
			nameEdit.setFocusable(false);
		}
		if (registerInfo.getIdNo() != null && registerInfo.getIdNo().length() > 0) {
			idCardEdit.setText(registerInfo.getIdNo());
			idCardEdit.setFocusable(false);
		}
		merchantEdit.setText(registerInfo.getReceiptTitle());
		scopeView.setText(registerInfo.getMccTypeText());
		addressEdit.setText(registerInfo.getAddress());
		phoneEdit.setText(registerInfo.getServiceCall());

		// The indexes saved in preferences are used only when registerInfo has no province or no
		// city.
		int cityIndex = PrefsUtil.getInt(getActivity(), "CITY");
		int areaIndex = PrefsUtil.getInt(getActivity(), "AREA");
		areaSpinner.setSelection((registerInfo.getProvince()!=null)?
					AppUtils.indexOfSpinnerItem(areaList, registerInfo.getProvince()):
						areaIndex);
		citySpinner.setSelection((registerInfo.getCity()==null)?
					cityIndex:
					AppUtils.indexOfSpinnerItem(cityList, registerInfo.getCity()));
	}
}
