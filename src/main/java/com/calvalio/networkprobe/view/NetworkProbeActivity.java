/*
 * Shows a title holding the user id. Once GscNetworkProbeHelper finishes probing its stored
 * targets, it adds one row per result, in the colour the caller passed. getIntent is how callers
 * start it with the colour text and the uid. Rows are added in the listener, which runs on the
 * main thread after every target is done, so they all appear together rather than one by one. The
 * layout, view ids and strings are all looked up by name through ResourceUtil.
 */
package com.calvalio.networkprobe.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.networkprobe.GscNetworkProbeHelper;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.obratix.android.uo.utils.ResourceUtil;

import java.util.List;

/**
 * Runs the probe and shows one row per target: its address and outcome, in the given colour.
 */
public class NetworkProbeActivity extends Activity {
    private static final String EXTRA_COLOR = "color";
    private static final String EXTRA_UID = "uid";

    /**
     * color is text that onCreate hands to Color.parseColor, for example #RRGGBB or #AARRGGBB.
     */
    public static Intent getIntent(Context context, String color, String uid) {
        return new Intent(context, NetworkProbeActivity.class)
                .putExtra(EXTRA_COLOR, color)
                .putExtra(EXTRA_UID, uid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "networkprobe_activity"));
        // Parsed once, then captured for the title and for every row the listener adds.
        final int color = Color.parseColor(getIntent().getStringExtra(EXTRA_COLOR));
        String uid = getIntent().getStringExtra(EXTRA_UID);

        TextView title = findViewById(ResourceUtil.getId(this, "networkprobe_title"));
        title.setTextColor(color);
        // The title string is a format with one argument, filled with the uid, or with an empty
        // string when no uid was passed.
        title.setText(getString(ResourceUtil.getStringId(this, "networkprobe_title"), uid == null ? "" : uid));

        final LinearLayout rows = findViewById(ResourceUtil.getId(this, "networkprobe_rows"));
        GscNetworkProbeHelper.probeNetwork(this, new NetworkProbeListener() {
            @Override
            public void onProbeFinished(List<ProbeResponse> responses) {
                for (ProbeResponse response : responses) {
                    TextView row = new TextView(NetworkProbeActivity.this);
                    row.setTextColor(color);
                    // A successful row shows the path, status code and total cost in milliseconds,
                    // and a failed row shows the path and msg. msg stays null when nothing threw,
                    // for example when the GET returned a status that httpOk rejects.
                    if (response.result) {
                        row.setText(getString(ResourceUtil.getStringId(NetworkProbeActivity.this, "networkprobe_row_ok"),
                                response.probeRequest.getPath(), response.statusCode, response.totalCost));
                    } else {
                        row.setText(getString(ResourceUtil.getStringId(NetworkProbeActivity.this, "networkprobe_row_fail"),
                                response.probeRequest.getPath(), response.msg));
                    }
                    rows.addView(row);
                }
            }
        });
    }
}
