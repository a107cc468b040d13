/*
 * Gives fragments one progress dialog that is created on first use, then shown, re-messaged and
 * hidden through final methods, and dismissed in onDestroy if it is still up. onCreate also
 * inflates a progress layout and keeps it, and its message text and progress image, in fields.
 */
package com.norrotra.qpose;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseFragment extends SherlockFragment {
	ProgressDialog progressDialog;
	TextView messageView;
	View progressView;
	ImageView progressImage;
	
	/**
	 * The dialog is built once with the host activity and theme 0, then reused. Each call sets the
	 * message from resource msgId and the cancelable flag, so the fragment must be attached when
	 * this is called.
	 */
	public final void showLoading(int msgId,boolean iscan) {
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this.getActivity(),0); 			
		}
		
		if(progressDialog !=null){
			progressDialog.setMessage(getResources().getString(msgId));
		}	
		progressDialog.setCancelable(iscan);
		progressDialog.show();
		
	}
	
	/**
	 * A message sent while the dialog is hidden or not yet created is dropped and is not kept for
	 * the next show.
	 */
	public final void updateLoadingMessage(String msg) {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
		}
	}
	
	public final void hideLoading() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Dismissing here keeps the dialog window from staying attached to the activity after the
    	// fragment is gone.
    	if (progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        progressView = (View) LayoutInflater.from(
        		getActivity()).inflate(R.layout.progress_layout_1,null);
        messageView = (TextView)progressView.findViewById(R.id.message);
        progressImage = (ImageView)progressView.findViewById(android.R.id.progress);
    }
}
