/*
 * Lets the user choose one of eight POS reader rows. Each tap opens a confirmation dialog whose
 * confirm listener receives the chosen type number. switchPosType clears saved settings, selects
 * the reader that number maps to, and shows a toast. Device messages for this screen go to a
 * PosTypeHandler.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrotra.qpose.util.AppUtils;

/**
 * 选择pos类型
 * 
 */
public final class PosTypeFragment extends PosConnectFragment implements View.OnClickListener {
    /**
     * ActivityMessageCallback用于activity与fragment的数据传递和交互
     */
    ActivityMessageCallback activityCallback;
    LinearLayout pos1Layout;
    LinearLayout pos2Layout;
    LinearLayout pos3Layout;
    LinearLayout pos4Layout;
    LinearLayout pos11Layout;
    LinearLayout pos6Layout;
    LinearLayout pos7Layout;
    LinearLayout pos8Layout;

    { handler = new PosTypeHandler(this); }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the hosting activity to implement ActivityMessageCallback; if it does
        // not, ClassCastException is thrown on attach.
        activityCallback = (ActivityMessageCallback)activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        // All eight rows share this fragment as click listener, and onClick tells them apart by
        // view id.
        View rtnLayout = inflater.inflate(R.layout.choose_pos_type_layout, null);
        pos1Layout = (LinearLayout)rtnLayout.findViewById(R.id.linear_jupos1);
        pos2Layout = (LinearLayout)rtnLayout.findViewById(R.id.linear_jupos2);
        pos3Layout = (LinearLayout)rtnLayout.findViewById(R.id.linear_jupos3);
        pos4Layout = (LinearLayout)rtnLayout.findViewById(R.id.linear_jupos4);
        pos11Layout = (LinearLayout)rtnLayout.findViewById(R.id.linear_jupos11);
        pos6Layout = (LinearLayout)rtnLayout.findViewById(R.id.linear_jupos6);
        pos7Layout = (LinearLayout)rtnLayout.findViewById(R.id.linear_jupos7);
        pos8Layout = (LinearLayout)rtnLayout.findViewById(R.id.linear_jupos8);
        pos1Layout.setOnClickListener(this);
        pos2Layout.setOnClickListener(this);
        pos3Layout.setOnClickListener(this);
        pos4Layout.setOnClickListener(this);
        pos11Layout.setOnClickListener(this);
        pos6Layout.setOnClickListener(this);
        pos7Layout.setOnClickListener(this);
        pos8Layout.setOnClickListener(this);

        return rtnLayout;
    }

    @Override
    public final void onClick(View view) {
        // Each row id passes its own number, except linear_jupos11, which passes 5. Clicks from
        // any other view are ignored.
        switch(view.getId()){
            default:
                break;

            case R.id.linear_jupos6:
                confirmPosType(6);
                break;

            case R.id.linear_jupos1:
                confirmPosType(1);
                break;

            case R.id.linear_jupos2:
                confirmPosType(2);
                break;

            case R.id.linear_jupos3:
                confirmPosType(3);
                break;

            case R.id.linear_jupos4:
                confirmPosType(4);
                break;


            case R.id.linear_jupos7:
                confirmPosType(7);
                break;

            case R.id.linear_jupos8:
                confirmPosType(8);
                break;

            case R.id.linear_jupos11:
                confirmPosType(5);
                break;
        }
    }

    /**
     * Each known type clears saved settings before choosing a reader. Types 1 to 4 and 5 call
     * their own use methods, while 6, 7 and 8 call setJuposType with 5, 51 and 52. For example,
     * type 7 leads to setJuposType(51). An unknown type skips both steps, but the toast still
     * shows.
     */
    public final void switchPosType(int type) {
        switch (type) {
            default:
                break;
            case 1:
                clearSavedSettings();
                useJupos1();
                break;
            case 2:
                clearSavedSettings();
                useJupos2();
                break;
            case 3:
                clearSavedSettings();
                useJupos3();
                break;
            case 4:
                clearSavedSettings();
                useJupos4();
                break;
            case 6:
                clearSavedSettings();
                setJuposType(5);
                break;
            case 7:
                clearSavedSettings();
                setJuposType(51);
                break;
            case 8:
                clearSavedSettings();
                setJuposType(52);
                break;
            case 5:
                clearSavedSettings();
                useJupos11();
                break;
        }
        AppUtils.showToast(getActivity(), "\u5df2\u5207\u6362POS");

    }

    private void confirmPosType(int type) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());//创建对话框
        builder.setTitle("\u662f\u5426\u66f4\u6539pos\u7c7b\u578b");
        /**
         *  “确定”按钮
         */
        builder.setNegativeButton("\u786e\u5b9a", new FinishActivityClickListener(this, type));
        /**
         * “取消”按钮
         */
        builder.setPositiveButton("\u53d6\u6d88", new NoOpClickListener(this));
        // The chosen type reaches only the listener on the negative-slot button; the positive-slot
        // listener gets only the fragment.
        builder.show();
    }
}
