/* Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): an ad load or show error. */
package com.lansania.mobileads;

public interface LansaNiaError {
}
