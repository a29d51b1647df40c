/*
 * The manager keeps no values of its own: its two settings objects are its only state, and each
 * getter or setter is a single call on one of them. Two managers over the same settings therefore
 * see each other's writes. A manager can be obtained only through Builder. The builder collects an
 * optional domain, app id, client id and platform, and writes only the ones given.
 */
package com.privovio.backend2.base.model.manager;

import androidx.annotation.NonNull;

import com.privovio.backend2.base.model.request.AccessToken;
import com.privovio.backend2.base.model.request.IdentityToken;
import com.privovio.backend2.base.model.setting.Platform;
import com.privovio.backend2.base.model.setting.backend.BackendSetting;
import com.privovio.backend2.base.model.setting.jwt.JwtSetting;

/**
 * The app-wide view of the backend settings: the server domain every call is sent to, the app's
 * identity and the member's tokens. Reads and writes go through to {@link BackendSetting} and
 * {@link JwtSetting}, so the manager and the backend Setting always agree. Declared in Java so
 * callers can use both {@code getX()} and {@code .x}.
 */
public class GlobalBackend2Manager {

    private final BackendSetting backendSetting;
    private final JwtSetting jwtSetting;

    /**
     * Private, so Builder.build() is the only shown way to get a manager.
     */
    private GlobalBackend2Manager(BackendSetting backendSetting, JwtSetting jwtSetting) {
        this.backendSetting = backendSetting;
        this.jwtSetting = jwtSetting;
    }

    @NonNull
    public String getGlobalDomainUrl() {
        return backendSetting.getDomainUrl();
    }

    /**
     * No Retrofit rebuild is needed, because DomainInterceptor reads the setting's domain on every
     * call and the next request uses the new value. A string that is not an http(s) URL makes the
     * interceptor leave calls on the base URL Retrofit was built with.
     */
    public void setGlobalDomainUrl(@NonNull String domainUrl) {
        backendSetting.setDomainUrl(domainUrl);
    }

    public int getAppId() {
        return backendSetting.getAppId();
    }

    public void setAppId(int appId) {
        backendSetting.setAppId(appId);
    }

    @NonNull
    public String getClientId() {
        return backendSetting.getClientId();
    }

    public void setClientId(@NonNull String clientId) {
        backendSetting.setClientId(clientId);
    }

    @NonNull
    public Platform getPlatform() {
        return backendSetting.getPlatform();
    }

    public void setPlatform(@NonNull Platform platform) {
        backendSetting.setPlatform(platform);
    }

    /**
     * Named VersionName here but reads BackendSetting's appVersion. There is no setter, so the
     * value comes from the Setting; DefaultSetting starts it at "0.0.0".
     */
    @NonNull
    public String getAppVersionName() {
        return backendSetting.getAppVersion();
    }

    public int getAppVersionCode() {
        return backendSetting.getAppVersionCode();
    }

    @NonNull
    public String getManufacturer() {
        return backendSetting.getManufacturer();
    }

    @NonNull
    public String getModel() {
        return backendSetting.getModel();
    }

    /**
     * With DefaultSetting this is the SDK level as text, e.g. "34", not a release name.
     */
    @NonNull
    public String getOsVersion() {
        return backendSetting.getOsVersion();
    }

    @NonNull
    public AccessToken getAccessToken() {
        return jwtSetting.getAccessToken();
    }

    public void setAccessToken(@NonNull AccessToken accessToken) {
        jwtSetting.setAccessToken(accessToken);
    }

    @NonNull
    public IdentityToken getIdentityToken() {
        return jwtSetting.getIdentityToken();
    }

    public void setIdentityToken(@NonNull IdentityToken identityToken) {
        jwtSetting.setIdentityToken(identityToken);
    }

    @NonNull
    public String getRefreshToken() {
        return jwtSetting.getRefreshToken();
    }

    public void setRefreshToken(@NonNull String refreshToken) {
        jwtSetting.setRefreshToken(refreshToken);
    }

    /** Forgets the member's tokens; domain and app values are kept. */
    public void clearToken() {
        jwtSetting.clear();
    }

    /**
     * Builds the manager; each value set here is written to the settings on {@link #build()}.
     */
    public static class Builder {

        private final BackendSetting backendSetting;
        private final JwtSetting jwtSetting;
        private String globalDomainUrl;
        /**
         * Boxed so that null means "not given". build() then skips it and the setting keeps its
         * current value, such as DefaultSetting's -1.
         */
        private Integer appId;
        private String clientId;
        private Platform platform;

        public Builder(@NonNull BackendSetting backendSetting, @NonNull JwtSetting jwtSetting) {
            this.backendSetting = backendSetting;
            this.jwtSetting = jwtSetting;
        }

        @NonNull
        public Builder setGlobalDomainUrl(@NonNull String globalDomainUrl) {
            this.globalDomainUrl = globalDomainUrl;
            return this;
        }

        @NonNull
        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        @NonNull
        public Builder setClientId(@NonNull String clientId) {
            this.clientId = clientId;
            return this;
        }

        @NonNull
        public Builder setPlatform(@NonNull Platform platform) {
            this.platform = platform;
            return this;
        }

        @NonNull
        public GlobalBackend2Manager build() {
            // The manager is built first and the values are then written through its setters.
            // Fields left null keep whatever the Setting already holds. Calling build() again
            // writes the values again and returns a second manager over the same settings.
            GlobalBackend2Manager manager = new GlobalBackend2Manager(backendSetting, jwtSetting);
            if (globalDomainUrl != null) {
                manager.setGlobalDomainUrl(globalDomainUrl);
            }
            if (appId != null) {
                manager.setAppId(appId);
            }
            if (clientId != null) {
                manager.setClientId(clientId);
            }
            if (platform != null) {
                manager.setPlatform(platform);
            }
            return manager;
        }
    }
}
