/*
 * Collects search filters for trade records: an invoke type from a spinner, and three dates picked
 * through one shared date dialog or cleared with delete buttons. The search button reads the three
 * date texts and dispatches 1112 with a bundle of code, startTime, endTime and byTime.
 * showDatePicker sets pickerTarget and pickedDateText, which the date-set listeners read when a
 * date is chosen.
 */
package com.norrotra.qpose.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.util.DateUtil;
import com.norrotra.qpose.util.StringUtils;

public final class InvokeSearchFragment extends PosConnectFragment implements
    View.OnClickListener {
  ActivityMessageCallback activity;
  LinearLayout startDateLayout;
  LinearLayout endDateLayout;
  LinearLayout byDateLayout;
  TextView startDateText;
  TextView endDateText;
  TextView byDateText;
  Spinner typeSpinner;
  ArrayAdapter typeAdapter;
  /**
   * Codes parallel to the spinner's labels, indexed by the selected spinner position.
   */
  String[] typeCodes;
  Button searchButton;
  Button startDeleteButton;
  Button endDeleteButton;
  Button byDeleteButton;
  /**
   * Sent as code until the spinner reports a selection.
   */
  String invokeType = "0";
  String startTime;
  String endTime;
  String byTime;
  DatePickerDialog datePicker;
  int pickerTarget; // 0: startTime, 1: endTime, 2: byTime
  /**
   * The text view that the next chosen date is written to. It is set together with pickerTarget
   * before the dialog opens.
   */
  TextView pickedDateText;

  @Override
  public final void onAttach(Activity activity) {
    this.activity = (ActivityMessageCallback) activity;
    super.onAttach(activity);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v =
        inflater.inflate(R.layout.fragment_search_invoke, null);
    startDateLayout =
        (LinearLayout) v.findViewById(R.id.layout_invoke_search_startDate);
    endDateLayout =
        (LinearLayout) v.findViewById(R.id.layout_invoke_search_endDate);
    byDateLayout =
        (LinearLayout) v.findViewById(R.id.layout_invoke_search_byDate);
    startDateText =
        (TextView) v.findViewById(R.id.tv_invoke_search_startDate_edit);
    endDateText =
        (TextView) v.findViewById(R.id.tv_invoke_search_endDate);
    byDateText =
        (TextView) v.findViewById(R.id.tv_invoke_search_bytime);
    typeSpinner =
        (Spinner) v.findViewById(R.id.spinner_invoke_search_type);
    searchButton =
        (Button) v.findViewById(R.id.btn_invoke_search_sure);
    byDeleteButton =
        (Button) v.findViewById(R.id.btn_invoke_search_delete_by);
    endDeleteButton =
        (Button) v.findViewById(R.id.btn_invoke_search_delete_end);
    startDeleteButton =
        (Button) v.findViewById(R.id.btn_invoke_delete_start);
    byDeleteButton.setOnClickListener(this);
    endDeleteButton.setOnClickListener(this);
    startDeleteButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    byDateLayout.setOnClickListener(this);
    startDateLayout.setOnClickListener(this);
    endDateLayout.setOnClickListener(this);

    // invoke_type_code and invoke_type must match in length and order, since one position indexes
    // both.
    typeCodes = getResources().getStringArray(R.array.invoke_type_code);
    typeAdapter =
        ArrayAdapter.createFromResource(getActivity(), R.array.invoke_type,
            android.R.layout.simple_spinner_item);
    typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typeSpinner.setAdapter(typeAdapter);
    typeSpinner.setOnItemSelectedListener(new InvokeSearchSpinnerListener(InvokeSearchFragment.this));

    return v;
  }

  @Override
  public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_invoke_search_startDate:
        showDatePicker(0, startDateText);
        break;

      case R.id.btn_invoke_delete_start:
        // Clearing only empties the text. The search button reads the texts, so a cleared date is
        // sent as an empty string.
        startDateText.setText("");
        break;

      case R.id.layout_invoke_search_endDate:
        showDatePicker(1, endDateText);
        break;

      case R.id.btn_invoke_search_delete_end:
        endDateText.setText("");
        break;

      case R.id.layout_invoke_search_byDate:
        showDatePicker(2, byDateText);
        break;

      case R.id.btn_invoke_search_delete_by:
        byDateText.setText("");
        break;
      case R.id.btn_invoke_search_sure:
        // The values are read from the texts when the button is pressed rather than from the
        // fields the date listeners set, so cleared dates take effect.
        startTime = startDateText.getText().toString().trim();
        endTime = endDateText.getText().toString().trim();
        byTime = byDateText.getText().toString().trim();
        Message message = new Message();
        message.what = 1112;
        Bundle bundle = new Bundle();
        bundle.putString("code", invokeType);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        bundle.putString("byTime", byTime);
        message.setData(bundle);
        activity.dispatch(message);
        break;
      default:
        break;
    }
  }

  /**
   * Opens the dialog on the field's current date, or on today when the field is empty. The text is
   * split on "-" into year, month and day, so it must use that form. The month is reduced by one
   * because DatePickerDialog months start at 0: 03 becomes 2.
   */
  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  private void showDatePicker(int type, TextView text) {
    pickerTarget = type;
    pickedDateText = text;
    String[] date;
    if (StringUtils.isEmpty(text.getText().toString())) {
      date = DateUtil.formatNow(DateUtil.DAY_FORMAT).split("-");
    } else {
      date = text.getText().toString().split("-");
    }
    if (Build.VERSION.SDK_INT >= 11) {
      // One dialog is created and reused for all three fields. Its listener reads pickerTarget at
      // callback time, so one instance serves every field. API 11 and later use the constructor
      // that takes a theme argument.
      if (datePicker == null) {
        datePicker =
            new DatePickerDialog(getActivity(), 3,
                (DatePickerDialog.OnDateSetListener) new SearchDateSetListenerHoneycomb(InvokeSearchFragment.this),
                Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1,
                Integer.valueOf(date[2]));
      }

    } else if (datePicker == null) {
      datePicker =
          new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) new SearchDateSetListenerLegacy(InvokeSearchFragment.this),
              Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1,
              Integer.valueOf(date[2]));
    }
    // Without this call, a reused dialog would still show the date it was created with.
    datePicker.updateDate(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1,
        Integer.valueOf(date[2]));
    datePicker.setCancelable(true);
    datePicker.show();
  }
}
