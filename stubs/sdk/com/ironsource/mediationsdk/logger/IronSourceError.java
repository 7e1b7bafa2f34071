// Stand-in for the IronSource ads SDK (see IronSource.java): a failed ad request.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    private final String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
