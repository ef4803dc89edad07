/*
 * Stand-in for the common widget library's click callback: hands over the dialog it came from.
 */
package com.base.commonwidget.callback;

import android.app.DialogFragment;

public interface OnClickListener {
    void onClick(DialogFragment dialogFragment);
}
