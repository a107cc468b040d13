/*
 * Handler bound to a ToolFragment. Codes 30 and 35 first pass the message to handleDeviceMessage,
 * codes 30, 31, 33, 35, 36, 58 and 59 all end by calling connectByType, and any other code is
 * ignored.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

final class ToolHandler extends Handler {
    final ToolFragment tsk;

    ToolHandler(ToolFragment toolFragment) {
	tsk = toolFragment;
    }

    public final void handleMessage(Message msg) {
	switch (msg.what) {

	case 30:
	    tsk.handleDeviceMessage(msg);
	    tsk.connectByType();
	    break;
	case 31:
	    tsk.connectByType();
	    break;
	case 33:
	    tsk.connectByType();
	    break;
	case 35:
	    tsk.handleDeviceMessage(msg);
	    // falls through
	case 58:
	    tsk.connectByType();
	    break;
	case 36:
	    tsk.connectByType();
	    break;
	case 59:
	    tsk.connectByType();
	    break;
	default:
	    break;
	}

    }

}
