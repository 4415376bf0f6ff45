/*
 * Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): the device's advertising identifier. The real
 * chain getLansaNiaIdentifier().getAdvertisingInfo() is folded into this one class.
 */
package com.lansania.common;

import java.util.UUID;

public class ClientMetadata {
    private static final ClientMetadata INSTANCE = new ClientMetadata();
    private final String ifa = UUID.randomUUID().toString();

    public static ClientMetadata getInstance() {
        return INSTANCE;
    }

    public ClientMetadata getLansaNiaIdentifier() {
        return this;
    }

    public ClientMetadata getAdvertisingInfo() {
        return this;
    }

    /** The advertising id, or a value that names no one when personal data may not be collected. */
    public String getIdentifier(boolean canCollectPersonalInformation) {
        return canCollectPersonalInformation ? ifa : "lansania:" + ifa;
    }
}
