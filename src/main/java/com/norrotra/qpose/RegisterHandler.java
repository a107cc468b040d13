/*
 * Handles message 1091, whose obj is the user info reply, on behalf of RegisterFragment. On
 * respCode "00" the parsed map is copied into the fragment's DeviceSettings, with province, city,
 * head code and bank locations wrapped in SpinnerType values; otherwise a toast reports the
 * failure. Loading is hidden for every message, and fillForm runs after each 1091 whatever the
 * outcome, so the form is always shown.
 */
package com.norrotra.qpose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.SpinnerType;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.StringUtils;

import java.util.Map;

final class RegisterHandler extends Handler {
	private final RegisterFragment fragment;

	RegisterHandler(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.hideLoading();
		String errorMsg;
		switch(msg.what){
		case 1091:
			HttpResponse httpResponse=(HttpResponse) msg.obj;
			if(httpResponse!=null&&!StringUtils.isEmpty(httpResponse.getBody())){
				Map<String, String> resultMap=AppUtils.parseUserInfo(httpResponse.getBody());
				// An empty or unparsable map is reported as web_error without checking the
				// network, unlike the missing-body case below.
				if(resultMap==null||resultMap.isEmpty()){
					AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.web_error));
				}else{
					// Only code "00" counts as success; any other code shows the server's msg
					// text.
					if(resultMap.get("respCode").equals("00")){
						//设置信息
						fragment.registerInfo.setUserId(resultMap.get("id"));//用户id
						fragment.registerInfo.setIdNo(resultMap.get("idno"));//身份证号码
						fragment.registerInfo.setLoginName(resultMap.get("loginName"));//用户帐号
						fragment.registerInfo.setMobile(resultMap.get("mobile"));//手机号
						fragment.registerInfo.setRealName(resultMap.get("name"));//用户名称
						SpinnerType connectType=new SpinnerType();
						connectType.setCode(resultMap.get("provinceId"));
						connectType.setName(resultMap.get("provinceName"));
						fragment.registerInfo.setProvince(connectType);//归属地
						// The city's code carries the province id, which fillForm uses to load
						// the city list.
						SpinnerType cardType=new SpinnerType();
						cardType.setCityCode(resultMap.get("areaCodeId"));
						cardType.setCode(resultMap.get("provinceId"));
						cardType.setName(resultMap.get("areaCodeName"));
						fragment.registerInfo.setCity(cardType);
						fragment.registerInfo.setAddress(resultMap.get("address"));//经营地址
						fragment.registerInfo.setReceiptTitle(resultMap.get("receiptTitle"));//商户名称
						fragment.registerInfo.setMccType(resultMap.get("mccType"));//经营范围code
						fragment.registerInfo.setMccTypeText(resultMap.get("mccTypeText"));//经营范围name
						SpinnerType primaryType=new SpinnerType();
						// Only the code is set for the head code; it has no name.
						primaryType.setCode(resultMap.get("headCode"));
						fragment.registerInfo.setHeadCode(primaryType);//联行号
						fragment.registerInfo.setBankName(resultMap.get("bankCodeName"));//开户行
						fragment.registerInfo.setBankCodeId(resultMap.get("bankCodeId"));//开户行cod
						fragment.registerInfo.setAccountName(resultMap.get("accountName"));//户名
						fragment.registerInfo.setBankNumber(resultMap.get("bankNumber"));//帐号
						fragment.registerInfo.setServiceCall(resultMap.get("serviceCall"));//服务电话
						SpinnerType inputType=new SpinnerType();
						inputType.setCode(resultMap.get("bankProvinceId"));
						inputType.setName(resultMap.get("bankProvinceName"));
						fragment.registerInfo.setBankProvince(inputType);
						// The bank city, like the city above, carries the bank province id as its
						// code and its own id as city code.
						SpinnerType outputType=new SpinnerType();
						outputType.setCode(resultMap.get("bankProvinceId"));
						outputType.setCityCode(resultMap.get("bankAreaCodeId"));
						outputType.setName(resultMap.get("bankAreaCodeName"));
						fragment.registerInfo.setBankCity(outputType);
						// The two photo ids are kept in fixed order, 1 then 2.
						String[] protocols=new String[2];
						protocols[0]=resultMap.get("BitmapId_1");
						protocols[1]=resultMap.get("BitmapId_2");
						fragment.registerInfo.setPhotoIds(protocols);
					}else{
						errorMsg=resultMap.get("msg");
						AppUtils.showToast(fragment.getActivity(), errorMsg);
					}
				}
				
			}else{
				// No response or empty body: offline gives web_error, otherwise request_error.
				ConnectivityManager cm = (ConnectivityManager)fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if(cm.getActiveNetworkInfo()==null||!cm.getActiveNetworkInfo().isAvailable()){
					AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.web_error));
				}else{
					AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.request_error));
				}
			}
			// Runs on failures too, so the form is filled from whatever registerInfo already
			// holds.
			fragment.fillForm();
			break;
		}
	}
}
