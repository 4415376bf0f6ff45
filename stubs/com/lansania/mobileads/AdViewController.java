/* Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): holds the network answer an ad view shows. */
package com.lansania.mobileads;

import com.lansania.network.AdResponse;

public class AdViewController {
    AdResponse mAdResponse;
}
