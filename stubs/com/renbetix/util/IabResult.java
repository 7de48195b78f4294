/* Stand-in for the billing helper's result: a response code, 0 for success. */
package com.renbetix.util;

public class IabResult {

    int mResponse;

    public IabResult(int response, String message) {
        mResponse = response;
    }

    public boolean isFailure() {
        return mResponse != 0;
    }
}
