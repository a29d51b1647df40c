package com.privovio.backend2.base.model.setting;

import androidx.annotation.NonNull;

import com.privovio.backend2.base.model.request.AccessToken;
import com.privovio.backend2.base.model.request.IdentityToken;

/**
 * What every backend call needs to know: the server domain, who the app is, the device, and the
 * signed-in member's tokens. Declared in Java so that implementations override getX()/setX() while
 * Kotlin callers read and write the values as properties.
 */
public interface Setting {

    /** The server address every call goes to, e.g. {@code http://127.0.0.1:8080/}. */
    @NonNull
    String getDomainUrl();

    void setDomainUrl(@NonNull String value);

    int getAppId();

    void setAppId(int value);

    @NonNull
    String getClientId();

    void setClientId(@NonNull String value);

    @NonNull
    String getAppVersion();

    void setAppVersion(@NonNull String value);

    int getAppVersionCode();

    void setAppVersionCode(int value);

    @NonNull
    Platform getPlatform();

    void setPlatform(@NonNull Platform value);

    @NonNull
    AccessToken getAccessToken();

    void setAccessToken(@NonNull AccessToken value);

    @NonNull
    IdentityToken getIdentityToken();

    void setIdentityToken(@NonNull IdentityToken value);

    @NonNull
    String getRefreshToken();

    void setRefreshToken(@NonNull String value);

    @NonNull
    String getManufacturer();

    @NonNull
    String getModel();

    @NonNull
    String getOsVersion();

    /** Forgets the signed-in member: the three tokens are reset, the rest is kept. */
    void clear();
}
