// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
