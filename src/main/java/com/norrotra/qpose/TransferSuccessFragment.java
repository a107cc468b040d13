/*
 * Shows a fixed transfer result screen whose only visible button closes the hosting activity with
 * a slide-out transition.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class TransferSuccessFragment extends PosConnectFragment
    implements android.view.View.OnClickListener
{

    ImageView faceImage;
    TextView congratsText;
    TextView passText;
    Button backButton;
    Button sureButton;
    ActivityMessageCallback host;
    static String defaultText = "";

    public TransferSuccessFragment()
    {
    }

    public final void onAttach(Activity activity)
    {
        // The host is cast before super.onAttach, so an activity that does not implement
        // ActivityMessageCallback fails here with a ClassCastException.
        host = (ActivityMessageCallback)activity;
        super.onAttach(activity);
    }

    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.zhuanzhang_confirm, null);
        faceImage = (ImageView)view.findViewById(R.id.img_face);
        congratsText = (TextView)view.findViewById(R.id.tv_congratulations);
        passText = (TextView)view.findViewById(R.id.tv_through);
        backButton = (Button)view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        sureButton = (Button)view.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        // The confirm button is wired up but hidden, so the back button is the only way out that
        // this layout offers.
        sureButton.setVisibility(View.GONE);
        // The result text, the icon and the back label are fixed, so this screen shows the same
        // content every time it is displayed.
        congratsText.setText("\u8F6C\u8D26\u6210\u529F");
        passText.setVisibility(View.GONE);
        faceImage.setImageResource(R.drawable.t_icon_pass);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText("\u8FD4\u56DE");
        return view;
    }

    /**
     * Both buttons finish the activity and then override its animation. The transition call has to
     * come right after finish to apply to the closing activity; other ids do nothing.
     */
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.btn_back: 
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return;

        case R.id.btn_sure: 
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            break;
        }
    }
}
