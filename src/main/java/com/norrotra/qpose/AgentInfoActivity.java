package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrotra.qpose.data.KeyInfo;

/**
 * 代理商信息: the agent data of the last login reply (agentInfo, as parseLoginResponse keeps it).
 */
public class AgentInfoActivity extends Activity implements View.OnClickListener {

	/** The last successful login reply; LoginActivity sets it. */
	public static KeyInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_info_layout);
		findViewById(R.id.img_agent_back).setOnClickListener(this);
		if (loginInfo != null) {
			show(R.id.tv_agent_name, "代理商：", loginInfo.getAgentName());
			show(R.id.tv_agent_address, "地址：", loginInfo.getAgentAddress());
			show(R.id.tv_agent_telephone, "电话：", loginInfo.getAgentTelephone());
			show(R.id.tv_agent_website, "网址：", loginInfo.getAgentWebsite());
			show(R.id.tv_agent_qq, "QQ：", loginInfo.getAgentQq());
			show(R.id.tv_agent_oper, "客户经理：", loginInfo.getOperName() + " " + loginInfo.getOperMobile());
		}
	}

	private void show(int id, String label, String value) {
		((TextView) findViewById(id)).setText(label + (value == null ? "" : value));
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
