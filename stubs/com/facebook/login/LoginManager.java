// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
// The login screen is another activity, started for a result with the asked permissions in the
// extra "permissions". Its result data names the user in "user_id" and the permissions the user
// declined in "declined_permissions"; on success the token gets the asked permissions less the
// declined ones, plus those the same user already held, and becomes the current one.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();

    private Set<String> askedPermissions = new HashSet<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            String userId = data.getStringExtra("user_id");
            List<String> declined = data.getStringArrayListExtra("declined_permissions");
            Set<String> denied = declined == null ? new HashSet<>() : new HashSet<>(declined);
            Set<String> granted = new HashSet<>(askedPermissions);
            granted.removeAll(denied);
            Set<String> permissions = new HashSet<>(granted);
            AccessToken held = AccessToken.getCurrentAccessToken();
            if (held != null && held.getUserId().equals(userId)) {
                permissions.addAll(held.getPermissions());
            }
            AccessToken token = new AccessToken(userId, permissions);
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token, granted, denied);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * The SDK throws a FacebookException when read permissions are passed here, or publish
     * permissions to logInWithReadPermissions. This stub checks neither and treats both calls
     * alike.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        askedPermissions = new HashSet<>(permissions);
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
