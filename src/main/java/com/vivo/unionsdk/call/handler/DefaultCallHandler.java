package com.vivo.unionsdk.call.handler;

/**
 * 其他call对应的默认CallHandler
 */
public class DefaultCallHandler extends CallHandler {
}
