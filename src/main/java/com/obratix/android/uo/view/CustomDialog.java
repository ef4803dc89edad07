/*
 * Builds its layout in code as a vertical LinearLayout with a TextView above a Button and equal
 * padding on every side. setConfirmButton labels the button and wires its click, returning the
 * dialog for chaining.
 */
package com.obratix.android.uo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with one confirm button. Only the button closes it; it dismisses, then tells the
 * listener.
 */
public class CustomDialog extends Dialog {

    private final TextView contentView;
    private final Button confirmButton;

    public CustomDialog(Context context) {
        super(context);
        // With this set, neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        // 16dp is converted to pixels by screen density, so density 2.0 gives 32px; the cast drops
        // any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        contentView = new TextView(context);
        confirmButton = new Button(context);
        layout.addView(contentView);
        layout.addView(confirmButton);
        setContentView(layout);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public CustomDialog setConfirmButton(String text, final OnConfirmClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets the listener open another dialog or finish
                // the activity without this one still showing.
                dismiss();
                listener.doConfirm();
            }
        });
        return this;
    }

    public interface OnConfirmClickListener {
        void doConfirm();
    }
}
