/*
 * Holds one placement as read from the online config; both values are fixed at construction, so an
 * instance never changes.
 */
package com.drateno.advert.onlineconfig;

/**
 * An ad placement of the online config: its code and whether it is disabled.
 */
public class AdPlacementEntity {

    private final String code;
    private final boolean disabled;

    public AdPlacementEntity(String code, boolean disabled) {
        this.code = code;
        this.disabled = disabled;
    }

    public String getCode() {
        return code;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
