package com.vivo.unionsdk.call.handler;

/**
 * registerGameTaskCallback 对应的CallHandler
 */
public class GameTaskCallbackHandler extends CallHandler {
}
