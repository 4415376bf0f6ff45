/* Stand-in for Google Play Games' GamesClient: there are no games pop-ups to place here. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
    }
}
