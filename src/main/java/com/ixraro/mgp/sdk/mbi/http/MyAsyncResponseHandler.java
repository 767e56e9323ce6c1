package com.ixraro.mgp.sdk.mbi.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Response handler for {@link MyHttpClient}. Callers override onStart, onSuccess(int, String),
 * onFailure(Throwable, String), onFailure(int, Throwable, String) and onRetry. The base class
 * decodes the body as UTF-8 text and passes it down that chain: a failure reaches
 * onFailure(int, Throwable, String) first and then onFailure(Throwable, String), so a caller
 * overriding either one gets the error body.
 */
public class MyAsyncResponseHandler extends AsyncHttpResponseHandler {

}
