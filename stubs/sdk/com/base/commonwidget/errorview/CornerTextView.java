/*
 * Stand-in for the common widget library's rounded-corner text view: a plain TextView that can be
 * built in code or from an XML layout.
 */
package com.base.commonwidget.errorview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CornerTextView extends TextView {
    public CornerTextView(Context context) {
        super(context);
    }

    public CornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
