// Part of the help-desk SDK replacement (stubs/): the answer to an asynchronous request.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse errorResponse);
}
