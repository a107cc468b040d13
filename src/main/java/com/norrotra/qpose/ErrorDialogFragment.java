/*
 * Shows an alert built from resource ids for icon, title and message, with OK and Cancel buttons.
 * setContent must run before the dialog is created, because onCreateDialog reads every value from
 * the arguments bundle it stores. setCallback supplies the MessageCallback that DialogOkListener
 * notifies with the stored flag.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ErrorDialogFragment extends DialogFragment
{
    MessageCallback listener;

    /**
     * icon, title and content are resource ids passed straight to the builder, and msgFlag becomes
     * message.what on OK. Storing them as fragment arguments lets them survive recreation of the
     * fragment.
     */
    public final void setContent(int icon, int title, int content, int msgFlag)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("icon", icon);
        bundle.putInt("title", title);
        bundle.putInt("content", content);
        bundle.putInt("flag", msgFlag);
        this.setArguments(bundle);
    }
    
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    /**
     * The argument must implement MessageCallback, or the cast throws ClassCastException.
     */
    public final void setCallback(Object listener)
    {
        this.listener = (MessageCallback)listener;
    }
    
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle bundle = this.getArguments();
        int icon = bundle.getInt("icon");
        int title = bundle.getInt("title");
        int content = bundle.getInt("content");
        return new AlertDialog.Builder(this.getActivity()).setIcon(icon).setTitle(title).setMessage(content).setPositiveButton(R.string.alert_dialog_ok, new DialogOkListener(this)).setNegativeButton(R.string.alert_dialog_cancel, new DialogCancelListener(this)).create();
    }
}
