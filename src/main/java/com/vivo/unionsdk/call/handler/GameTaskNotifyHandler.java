package com.vivo.unionsdk.call.handler;

/**
 * onGameTaskNotify 对应的CallHandler
 */
public class GameTaskNotifyHandler extends CallHandler {
}
