package com.vivo.unionsdk.call.handler;

/**
 * getRealNameInfo 对应的CallHandler
 */
public class RealNameInfoHandler extends CallHandler {
}
