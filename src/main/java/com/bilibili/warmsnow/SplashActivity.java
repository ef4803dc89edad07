/*
 * Splash screen whose background colour depends on the game's channel id; it takes its SDK proxy
 * from a shared instance and opens MainActivity when the splash stops.
 */
package com.bilibili.warmsnow;

import android.content.Intent;
import android.graphics.Color;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.splash.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public int getBackgroundColor() {
        String channelId = BSGameInfo.getInstance().channelId;
        if("21".equals(channelId)){
            return 0xfff7f7f7;
        }
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent i =new Intent(this,MainActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }

    @Override
    protected GameSdkProxyCommonImp loadGameSdkProxy() {
        return GameSdkProxy.sharedInstance();
    }
}
