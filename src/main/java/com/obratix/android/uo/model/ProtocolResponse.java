/*
 * Immutable once built. The model can be null, so readers check getProtocolModel before they use
 * it.
 */
package com.obratix.android.uo.model;

/**
 * The privacy settings fetch: its code and, when it got one, the model.
 */
public class ProtocolResponse {
    private final int code;
    private final ProtocolModel protocolModel;

    public ProtocolResponse(int code, ProtocolModel protocolModel) {
        this.code = code;
        this.protocolModel = protocolModel;
    }

    public int getCode() {
        return code;
    }

    public ProtocolModel getProtocolModel() {
        return protocolModel;
    }
}
