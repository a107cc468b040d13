/*
 * Tool menu screen. onCreateView binds thirteen rows, all routed to onClick. For each row with a
 * case, onClick checks for a logged-in user through AppUtils.getUserInfo().getPosSn() and opens
 * LoginActivity if there is none; otherwise it starts that row's activity, some with a step or
 * refresh extra. The constructor installs a ToolHandler, so messages sent to the inherited handler
 * field call back into handleDeviceMessage and connectByType on this fragment.
 */
package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrotra.qpose.fragment.BuyposActivity;
import com.norrotra.qpose.fragment.InvokeActivity;
import com.norrotra.qpose.fragment.TzeroActivity;
import com.norrotra.qpose.util.AppUtils;

public class ToolFragment extends PosConnectFragment implements View.OnClickListener {
    LinearLayout remainSumLayout;
    LinearLayout cancelDealLayout;
    LinearLayout shandianSettlementLayout;
    LinearLayout mobileTopupLayout;
    LinearLayout transferLayout;
    LinearLayout buyposLayout;
    
    /**
     * Gets a click listener in onCreateView but has no case in onClick, so its clicks reach the
     * default placeholder toast.
     */
    LinearLayout prepayLayout;
    LinearLayout repaymentLayout;
    LinearLayout shareLayout;
    LinearLayout invokeLayout;
    LinearLayout agentLayout;
    LinearLayout settlementInfoLayout;
    LinearLayout noticeLayout;

    public ToolFragment() {
	super();
	// Replaces the inherited handler with one bound to this fragment. Any code that posts to
	// handler before this line runs would not reach ToolHandler.
	this.handler = new ToolHandler(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	View view = inflater.inflate(R.layout.gongju_fragment_layout, null);
	invokeLayout = (LinearLayout) view.findViewById(R.id.layout_invoke);
	invokeLayout.setOnClickListener(this);
	//工具页面的显示项目
	remainSumLayout = (LinearLayout) view.findViewById(R.id.layout_remain_sum);
	cancelDealLayout = (LinearLayout) view.findViewById(R.id.layout_cancel_deal);
	shandianSettlementLayout = (LinearLayout) view.findViewById(R.id.layout_shandianjiesuan);
	mobileTopupLayout = (LinearLayout) view.findViewById(R.id.layout_shoujichongzhi);
	transferLayout = (LinearLayout) view.findViewById(R.id.layout_zhuanzhang);
	//分享
	shareLayout = (LinearLayout) view.findViewById(R.id.layout_share);
	shareLayout.setOnClickListener(this);
	buyposLayout = (LinearLayout) view.findViewById(R.id.layout_buypos);
	prepayLayout = (LinearLayout) view.findViewById(R.id.layout_prepay);
	repaymentLayout = (LinearLayout) view.findViewById(R.id.layout_huankuan);
	settlementInfoLayout = (LinearLayout) view.findViewById(R.id.layout_jiesuanxinxi);
	//我的通知
	noticeLayout = (LinearLayout) view.findViewById(R.id.layout_tongzhi);
	//代理商信息
	agentLayout = (LinearLayout) view.findViewById(R.id.layout_agent);
	agentLayout.setOnClickListener(this);
	//监听
	noticeLayout.setOnClickListener(this);
	remainSumLayout.setOnClickListener(this);
	cancelDealLayout.setOnClickListener(this);
	shandianSettlementLayout.setOnClickListener(this);
	mobileTopupLayout.setOnClickListener(this);
	transferLayout.setOnClickListener(this);
	buyposLayout.setOnClickListener(this);
	prepayLayout.setOnClickListener(this);
	repaymentLayout.setOnClickListener(this);
	settlementInfoLayout.setOnClickListener(this);

	return view;
    }

    /**
     * Matches the clicked view's id against the row ids bound in onCreateView. Every case returns
     * right after launching LoginActivity, so the break after a case is reached only on the
     * logged-in path.
     */
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.layout_cancel_deal://注销交易
	    // Login gate repeated in every case. A null getPosSn() counts as not logged in and sends
	    // LoginActivity step_key 1. The remain-sum, shandianjiesuan, buypos, share and invoke rows
	    // also add the get_result extra.
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		startActivity(intent);
			return;
	    }else{
		Intent intent = new Intent(this.getActivity(), CancelDealActivity.class);
		// CancelDealActivity is started with step_key 0, unlike the 1 sent to LoginActivity above.
		intent.putExtra("step_key", 0);
		getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_remain_sum:// 账户总览
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		intent.putExtra("get_result", "get_result");
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), GongJuActivity.class);
	    	// GongJuActivity also receives step_key 0 on the logged-in path.
	    	intent.putExtra("step_key", 0);
	    	getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_shandianjiesuan:// 闪电结算
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		intent.putExtra("get_result", "get_result");
		startActivity(intent);
			return;
	    }else{
	    	Intent intent=new Intent(this.getActivity(),TzeroActivity.class);
	    	// TzeroActivity receives its value under the key "step", not "step_key".
	    	intent.putExtra("step", 0);
	    	getActivity().startActivity(intent);
	    }
	    
	    break;
	case R.id.layout_zhuanzhang:// 手机转账
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), ZhuanzhangActivity.class);
	    	// The transfer row, like the repayment, settlement, recharge, buypos, agent, share and
	    	// invoke rows, starts its activity with no extras.
	    	getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_huankuan:// 账户还款
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), HuankuanActivity.class);
	    	getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_jiesuanxinxi:// 结算信息
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), SettlementActivity.class);
	    	getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_shoujichongzhi:// 手机充值
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), PhoneChongzhiActivity.class);
	    	getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_buypos:// 采购pos 
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		intent.putExtra("get_result", "get_result");
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), BuyposActivity.class);
	    	getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_agent:// 代理商信息
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), AgentInfoActivity.class);
	    	getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_tongzhi:// 我的通知
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), NoticeActivity.class);
	    	// NoticeActivity is opened with its TYPE_REFRESH constant as step_key.
	    	intent.putExtra("step_key", NoticeActivity.TYPE_REFRESH);
	    	getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_share:// 分享
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		intent.putExtra("get_result", "get_result");
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), ShareActivity.class);
	    	getActivity().startActivity(intent);
	    }
	    break;
	case R.id.layout_invoke:
	    if(AppUtils.getUserInfo().getPosSn()==null){
		//还没有登录,去登录！
		Intent intent = new Intent(this.getActivity(), LoginActivity.class);
		intent.putExtra("step_key", 1);
		intent.putExtra("get_result", "get_result");
		startActivity(intent);
			return;
	    }else{
	    	Intent intent = new Intent(this.getActivity(), InvokeActivity.class);
	    	getActivity().startActivity(intent);
	    }
	    break;
	default:
	    // Any clicked view without a case, here only the prepay row, gets this placeholder toast
	    // and no login check.
	    AppUtils.showToast(this.getActivity(), "尽请期待！");
	}
    }

}
