/*
 * Lists three protocol kinds: user terms, privacy and account unregistering.
 */
package com.obratix.android.uo;

public enum ProtocolType {
    USER_PROTOCOL,
    PRIVACY_PROTOCOL,
    UNREGISTER_ACCOUNT
}
