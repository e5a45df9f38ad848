// Stand-in for the Facebook SDK access token (no Facebook service here).
package com.facebook;

import java.util.Date;
import java.util.Set;

/**
 * Holds only the token, expiry and permission set, stored as passed; the Facebook SDK token also
 * carries application and user ids, which this stub has no place for.
 */
public class AccessToken {

    private final String token;
    private final Date expires;
    private final Set<String> permissions;

    public AccessToken(String token, Date expires, Set<String> permissions) {
        this.token = token;
        this.expires = expires;
        this.permissions = permissions;
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
