/*
 * Ties the activity lifecycle to the static Facebook helper. Creation hands this activity to
 * Facebook.initFb. Every result from a screen the app started is routed through
 * Facebook.callbackManager, whose registered callbacks decide which login or dialog request the
 * result answers.
 */
package com.lorsaren.ios.loh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The launcher activity. It sets up the Facebook bridge, hands the results of the login and dialog
 * screens on to it, and passes answers to the Lua side.
 */
public class AppActivity extends Activity {
    public final String tag = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Facebook.initFb(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // null while use_fb is false
        if (Facebook.callbackManager != null) {
            // Without this forwarding, login and game request screens would close but their
            // callbacks would never run, so Lua would get no answer.
            Facebook.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands value to the Lua function with the id luaFunc.
     */
    public void callLuaFun(int luaFunc, String value) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, value);
    }
}
