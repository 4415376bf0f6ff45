/*
 * Forwards a DataResult's JSON and parameters to a DataListener, and does nothing if either of
 * them is null.
 */
package com.branelin.core.data;

public class ResultDispatcher {

    public static void dispatchData(DataListener l, DataResult r) {
        if (r == null || l == null) {
            return;
        }

        l.onGetData(r.getJsonData(), r.getParams());
    }
}
