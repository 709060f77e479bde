/*
 * Callback pair: success receives the result string, fail takes no arguments.
 */
package com.galnovel.fortunetarot.http;

public interface ResponseHandler {
    public void success(final String result);

    public void fail();
}
