/*
 * Shows the card payment form for the card number held in CardSession and collects whichever of
 * five fields apply: expiry, CVV, cardholder name, ID number and ID type. onCreateView picks the
 * visible rows from the pay type or from the session flags, and fieldVisible then steers
 * validation in onClick. Valid input is written into the CardSession singleton, hidden fields are
 * stored as empty strings, and message 1001 goes to the host activity. ExpiryDateListener and
 * QuickPayTypeListener write back into this fragment's expiryView and read its typeCodes. onAttach
 * must run first, as the host activity becomes the message callback there.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 将所需的字段显示出来
 *
 */
public final class QuickPayFragment extends PosConnectFragment implements
		View.OnClickListener,HttpUtil.HttpCallback {

	/**
	 * Rows in fixed order: 0 expiry, 1 CVV, 2 name, 3 ID number, 4 ID type; fieldVisible uses the
	 * same indexes.
	 */
	LinearLayout[] layoutRows;//有表单的行数据
	TextView cardNumberView;//卡号
	TextView expiryView;//过期时间
	Spinner idCardTypeSpinner;//证件类型
	EditText nameEdit;//使用人姓名
	EditText idCardEdit;//证件号码
	EditText cvvEdit;//cvv
	Button sureButton;//确定
	ActivityMessageCallback activityCallback;//发送消息
	/**
	 * Five flags matching layoutRows by index; set in onCreateView and read on every confirm, so
	 * confirm depends on the view having been created.
	 */
	boolean[] fieldVisible;//需要输入的字段
	boolean submitOk=false;
	/**
	 * Codes index-aligned with the ID type names shown in the spinner; stays null unless row 4 is
	 * shown.
	 */
	String[] typeCodes = null;//证件类型

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host activity does not implement
		// ActivityMessageCallback.
		activityCallback = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.quick_pay_two_layout, null);
		cardNumberView=(TextView) view.findViewById(R.id.tv_quick_two_money);
		layoutRows=new LinearLayout[5];
		layoutRows[0]=(LinearLayout) view.findViewById(R.id.layout_quick_two_date);
		layoutRows[1]=(LinearLayout) view.findViewById(R.id.layout_quick_two_cvv);
		layoutRows[2]=(LinearLayout) view.findViewById(R.id.layout_quick_two_name);
		layoutRows[3]=(LinearLayout) view.findViewById(R.id.layout_quick_two_idcard);
		layoutRows[4]=(LinearLayout) view.findViewById(R.id.layout_quick_two_idcardtype);
		idCardTypeSpinner=(Spinner) view.findViewById(R.id.spinner_quick_two_idcardType);
		cvvEdit=(EditText) view.findViewById(R.id.et_quick_two_cvv);
		expiryView=(TextView) view.findViewById(R.id.tv_quick_two_date);
		expiryView.setOnClickListener(this);
		idCardEdit=(EditText) view.findViewById(R.id.et_quick_two_idcard);
		nameEdit=(EditText) view.findViewById(R.id.et_quick_two_name);
		sureButton=(Button) view.findViewById(R.id.btn_quick_two_sure);
		sureButton.setOnClickListener(this);
		cardNumberView.setText(CardSession.getInstance().getCardNo());
		// getPayType() must not be null here. For "4", "2" and "2.5" all five rows are shown
		// and the session flags are ignored.
		if (CardSession.getInstance().getPayType().equals("4")) {
			fieldVisible=new boolean[]{true,true,true,true,true};
			for(int i=0;i<5;i++){
				layoutRows[i].setVisibility(View.VISIBLE);
			}
			//真实姓名
			nameEdit.setText(AppUtils.getUserInfo().getRealName());
			// Both calls lock the name taken from user info against editing; confirm still
			// validates it, so an empty real name blocks submission.
			nameEdit.setFocusable(false);
			nameEdit.setEnabled(false);
		}else if(CardSession.getInstance().getPayType().equals("2")||CardSession.getInstance().getPayType().equals("2.5")){
			fieldVisible=new boolean[]{true,true,true,true,true};
			for(int i=0;i<5;i++){
				layoutRows[i].setVisibility(View.VISIBLE);
			}
		}else{
			//只显示需要填写字段
			fieldVisible=CardSession.getInstance().getFlags();
			for(int i=0;i<5;i++){
				if(fieldVisible[i]){
					layoutRows[i].setVisibility(View.VISIBLE);
				}else{
					layoutRows[i].setVisibility(View.GONE);
				}
			}
		}
		//证件类型下拉框
		if(fieldVisible[4]){
			// The adapter and listener are attached only when the ID type row is shown; otherwise
			// the spinner gets no items.
			typeCodes = getResources().getStringArray(R.array.quick_type_code);
			String[] typeNames = getResources().getStringArray(R.array.quick_type);
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, typeNames);
			idCardTypeSpinner.setAdapter(adapter);
			idCardTypeSpinner.setOnItemSelectedListener(new QuickPayTypeListener(this));
		}
		
		
		
		return view;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_quick_two_date://过期时间
			Calendar calendar = Calendar.getInstance(Locale.CHINA);  
	        calendar.setTime(new Date());  
	        int year = calendar.get(Calendar.YEAR);  
	        // Calendar.MONTH is zero-based, as DatePickerDialog expects; the day is fixed at 1
	        // because the day spinner is hidden below.
	        int month =calendar.get(Calendar.MONTH);
	        DatePickerDialog dlg = new DatePickerDialog(this.getActivity(),  
	                new ExpiryDateListener(this), year, month, 1);  
	        dlg.setTitle("选择日期");
	        // 不显示日子选择框
	        DatePicker dp = dlg.getDatePicker();  
	        Class<?> dpClass = dp.getClass();  
	        try {  
	            Field mDayPicker;  
	            Field mMonthPicker;  
	            // The internal DatePicker field names differ below and from API 14, so the right
	            // pair is looked up by reflection to hide the day spinner.
	            if (android.os.Build.VERSION.SDK_INT >= 14) {  
	                mDayPicker = dpClass.getDeclaredField("mDaySpinner");  
	                mMonthPicker = dpClass.getDeclaredField("mMonthSpinner");  
	            } else {  
	                mDayPicker = dpClass.getDeclaredField("mDayPicker");  
	                mMonthPicker = dpClass.getDeclaredField("mMonthPicker");  
	            }  
	            mDayPicker.setAccessible(true);  
	            mMonthPicker.setAccessible(true);  
	            View dayPicker = (View) mDayPicker.get(dp);  
	            View monthPicker = (View) mMonthPicker.get(dp);  
	            dayPicker.setVisibility(View.GONE);  
	            monthPicker.setVisibility(View.VISIBLE);  
	        } catch (NoSuchFieldException e) {  
	            e.printStackTrace();  
	        } catch (IllegalArgumentException e) {  
	            e.printStackTrace();  
	        } catch (IllegalAccessException e) {  
	            e.printStackTrace();  
	        }  
	          
	        dlg.show();  
	        
			break;
		case R.id.btn_quick_two_sure://确定
			//验证输入
			submitOk=true;
			if(fieldVisible[0]){
				String expString=expiryView.getText().toString().trim();
				if(StringUtils.isEmpty(expString)){//为空，提示错误
					submitOk=false;
					expiryView.setError("有效期不能为空");
				}else{
					expiryView.setError(null);
					CardSession.getInstance().setExpiry(expString);
				}
			}else{
				// Hidden fields are stored as empty strings so the session does not keep a value
				// from an earlier pass.
				CardSession.getInstance().setExpiry("");
			}
			
			if(fieldVisible[1]){
				String cvvString=cvvEdit.getText().toString().trim();
				if(StringUtils.isEmpty(cvvString)){
					submitOk=false;
					cvvEdit.setError("cvv2不能为空");
				}else{
					// Only a length under 3 is rejected; longer input passes this check.
					if(cvvString.length()<3){
						submitOk=false;
						cvvEdit.setError("cvv2为3位数字");
					}else{
						cvvEdit.setError(null);
						CardSession.getInstance().setCvv(cvvString);
					}
					
				}
			}else{
				CardSession.getInstance().setCvv("");
			}
			
			if(fieldVisible[2]){//姓名
				String nameString=nameEdit.getText().toString().trim();
				if(StringUtils.isEmpty(nameString)){
					submitOk=false;
					nameEdit.setError("持卡人姓名不能为空");
				}else{
					nameEdit.setError(null);
					CardSession.getInstance().setCardholderName(nameString);
				}
			}else{
				CardSession.getInstance().setCardholderName("");
			}
			
			
			if(fieldVisible[3]){
				String idNoString=idCardEdit.getText().toString().trim();
				if(StringUtils.isEmpty(idNoString)){
					submitOk=false;
					idCardEdit.setError("身份证号不能为空");
				}else{
					//除最后一位外只能是纯数字
					idNoString=idNoString.substring(0, idNoString.length()-1);
					if (idNoString != null && idNoString.trim().length()>=14&&idNoString.matches("\\d+")) {  
						idCardEdit.setError(null);
						CardSession.getInstance().setIdNo(idCardEdit.getText().toString().trim());
					} else {
						submitOk=false;
						idCardEdit.setError("身份证号格式错误");
					}
				}
				
			}else{
				CardSession.getInstance().setIdNo("");
			}
			
			if(fieldVisible[4]){//证件类型
				// QuickPayTypeListener sets the type on selection; if it never fired, code "0" is
				// assumed.
				if(CardSession.getInstance().getIdCardType()==null){
					CardSession.getInstance().setIdCardType("0");
				}
			}else{
				CardSession.getInstance().setIdCardType("");
			}
			// Nothing is sent when any check failed; the field errors stay on screen.
			if(submitOk){
				Message message=new Message();
				// 1001 is also sent from handleMessage after a successful server reply.
				message.what=1001;
				activityCallback.dispatch(message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Loading is hidden for every message, including ones this switch ignores.
		hideLoading();
		switch(msg.what){
		case 1008:
			// A 1008 message carries the server reply in obj.
			HttpResponse httpResponse=(HttpResponse) msg.obj;
			if(httpResponse!=null&&!StringUtils.isEmpty(httpResponse.getBody())){
				OperationResult result=AppUtils.parseSimpleResult(httpResponse.getBody());
				// A body that cannot be parsed gives the generic request_error toast.
				if(result==null){
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				}else{
					// Success advances the same way as a valid confirm, with message 1001.
					if(result.isSuccess()){
						Message message=new Message();
						message.what=1001;
						activityCallback.dispatch(message);
					}else{
						if(!result.isSuccess()){
							AppUtils.showToast(getActivity(), result.getMessage());
						}
					}
				}
				
			}else{
				// With no response or an empty body, the network state picks the toast: web_error
				// when offline, request_error otherwise.
				ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if(cm.getActiveNetworkInfo()==null||!cm.getActiveNetworkInfo().isAvailable()){
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}else{
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				}
			}
			break;
		}
	}

}
