package com.vivo.unionsdk.call.handler;

/**
 * setDynamicShortcuts 对应的CallHandler
 */
public class DynamicShortcutsHandler extends CallHandler {
}
