package com.vivo.unionsdk.call.handler;

/**
 * SdkCall对应的处理器基类
 */
public abstract class CallHandler {
}
