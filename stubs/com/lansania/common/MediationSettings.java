/* Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): per-network settings passed with a load. */
package com.lansania.common;

public interface MediationSettings {
}
