/*
 * Maps the call name of an SdkCall to a newly created handler, making one per invocation. Unknown
 * names fall through to DefaultCallHandler, and a null name makes the string switch throw
 * NullPointerException.
 */
package com.vivo.unionsdk.call.handler;

import com.vivo.unionsdk.open.template.SdkCall;

/**
 * call对应的CallHandler工厂
 */
public class CallHandlerFactory {

    /**
     * 根据sdkCall创建对应的CallHandler
     */
    public static CallHandler createHandler(SdkCall sdkCall) {

        //call对应的CallHandler
        switch (sdkCall.getCall()) {
            case "onGameTaskNotify":
                return new GameTaskNotifyHandler();
            case "getRealNameInfo":
                return new RealNameInfoHandler();
            case "registerGameTaskCallback":
                return new GameTaskCallbackHandler();
            case "setDynamicShortcuts":
                return new DynamicShortcutsHandler();
            default:
                return new DefaultCallHandler();
        }
    }
}
