/*
 * Stand-in for the common widget library's error view: a DialogFragment saying the load failed,
 * with a "重试" button that hands the dialog to the listener.
 */
package com.base.commonwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonwidget.callback.OnClickListener;

public final class CommonWidget {
    private CommonWidget() {
    }

    public static void showErrorView(Activity activity, OnClickListener listener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.listener = listener;
        fragment.show(activity.getFragmentManager(), "CommonWidgetErrorView");
    }

    public static class ErrorDialogFragment extends DialogFragment {
        OnClickListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView message = new TextView(getActivity());
            message.setText("加载失败");
            layout.addView(message);
            Button retry = new Button(getActivity());
            retry.setText("重试");
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(ErrorDialogFragment.this);
                }
            });
            layout.addView(retry);
            Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
