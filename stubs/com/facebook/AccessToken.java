// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
// The current token lives in memory until LoginManager.logOut().
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final Set<String> permissions;

    /**
     * Unlike the SDK's constructor, which also takes the token string, application id and dates,
     * this one keeps only a user id and permissions.
     */
    public AccessToken(String userId, Collection<String> permissions) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
