// Part of the help-desk SDK replacement (stubs/): the error a failed request hands to onError.
package com.zendesk.service;

public class ErrorResponse {

    public final String reason;

    public ErrorResponse(String reason) {
        this.reason = reason;
    }
}
