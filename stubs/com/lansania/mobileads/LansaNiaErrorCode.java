/* Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): its error codes (MoPub's numbers). */
package com.lansania.mobileads;

public enum LansaNiaErrorCode implements LansaNiaError {
    NO_FILL(9001),
    VIDEO_NOT_AVAILABLE(9003);

    private final int code;

    LansaNiaErrorCode(int code) {
        this.code = code;
    }

    public int getIntCode() {
        return code;
    }
}
