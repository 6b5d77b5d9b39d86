// Stand-in for the Facebook SDK's AccessToken; not the real SDK.
package com.facebook;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A signed-in person's token. This stand-in's token carries the person's profile and the permissions
 * granted, which its Graph requests answer from while the token is the current one.
 */
public final class AccessToken implements Parcelable {
    private static AccessToken current;

    private final String token;
    final JSONObject profile;
    final Set<String> permissions;

    AccessToken(String token, JSONObject profile, Collection<String> permissions) {
        this.token = token;
        this.profile = profile;
        this.permissions = new HashSet<>(permissions);
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Kept only in memory here; the Facebook SDK also saves the current token for later
        // launches and announces each change with a broadcast.
        current = accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(profile.toString());
        dest.writeStringList(new ArrayList<>(permissions));
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            try {
                return new AccessToken(in.readString(), new JSONObject(in.readString()), in.createStringArrayList());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
