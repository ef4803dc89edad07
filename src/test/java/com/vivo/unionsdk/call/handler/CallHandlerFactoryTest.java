/*
 * Maps call names to handler classes by building a bare SdkCall for each name and asking
 * CallHandlerFactory.createHandler for its handler. The lowercase and empty names show that
 * matching is exact and case-sensitive. Any name that matches nothing falls back to
 * DefaultCallHandler.
 */
package com.vivo.unionsdk.call.handler;

import static org.junit.Assert.assertEquals;

import com.vivo.unionsdk.open.template.SdkCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The handler for each call name. */
@RunWith(RobolectricTestRunner.class)
public class CallHandlerFactoryTest {

    @Test
    public void eachNamedCallGetsItsHandlerAndAnyOtherTheDefault() {
        assertEquals(GameTaskNotifyHandler.class, handler("onGameTaskNotify"));
        assertEquals(RealNameInfoHandler.class, handler("getRealNameInfo"));
        assertEquals(GameTaskCallbackHandler.class, handler("registerGameTaskCallback"));
        assertEquals(DynamicShortcutsHandler.class, handler("setDynamicShortcuts"));
        assertEquals(DefaultCallHandler.class, handler("getrealnameinfo"));
        assertEquals(DefaultCallHandler.class, handler(""));
    }

    private static Class<?> handler(String call) {
        return CallHandlerFactory.createHandler(new SdkCall(call)).getClass();
    }
}
