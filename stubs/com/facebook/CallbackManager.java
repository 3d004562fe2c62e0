// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
// It passes each screen's result to the callback registered for its request code: a result
// carrying the extra "error" goes to onError, RESULT_OK to onSuccess, any other to onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * success turns the result data of a RESULT_OK into what onSuccess is given.
     */
    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback,
            Function<Intent, RESULT> success) {
        callbacks.put(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(success.apply(data));
            } else {
                callback.onCancel();
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        // The SDK hands a code with no registered callback to its static callbacks; this stub just
        // returns false.
        if (callback == null) {
            return false;
        }
        callback.accept(resultCode, data);
        return true;
    }
}
