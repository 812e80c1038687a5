package com.obteria.com.vanek_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.ExtensionsKt;
import com.obteria.com.vanek_core.model.ProviderColors;
import com.obteria.com.vanek_core.model.login.UserCredentials;
import com.obteria.com.vanek_core.model.provider.ContractInfos;
import com.obteria.com.vanek_core.model.provider.ProviderParams;
import com.obteria.com.vanek_core.model.streaming.StreamingSettingQuality;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * The app's stored settings, in one SharedPreferences file. Objects are stored as JSON; they are
 * read once and then kept, so a change made to a returned object (such as the SD fallback value
 * of the provider params) holds for the rest of the session.
 */
public class PrefManager {
    private static final String FILE = "vanek_core_preferences";
    private static PrefManager instance;

    private final SharedPreferences preferences;
    private final ObjectMapper mapper = ExtensionsKt.jacksonObjectMapper();
    private ProviderParams providerParams;

    private PrefManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized PrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefManager(context);
        }
        return instance;
    }

    /** The backend the app talks to, e.g. "https://app.iptv.example"; null until one is chosen. */
    public String getDomain() {
        return preferences.getString("domain", null);
    }

    public void setDomain(String domain) {
        preferences.edit().putString("domain", domain).apply();
    }

    public String getContractId() {
        return preferences.getString("contractId", "");
    }

    public void setContractId(String contractId) {
        preferences.edit().putString("contractId", contractId).apply();
    }

    /** The session of the signed-in user; null when nobody is signed in. */
    public UserCredentials getUserCredentialForDirectLogin() {
        return read("userCredentials", UserCredentials.class);
    }

    public void setUserCredentialForDirectLogin(UserCredentials userCredentials) {
        write("userCredentials", userCredentials);
    }

    public ContractInfos getContractInfos() {
        return read("contractInfos", ContractInfos.class);
    }

    public void setContractInfos(ContractInfos contractInfos) {
        write("contractInfos", contractInfos);
    }

    public ProviderParams getProviderParams() {
        if (providerParams == null) {
            providerParams = read("providerParams", ProviderParams.class);
        }
        return providerParams;
    }

    public void setProviderParams(ProviderParams providerParams) {
        this.providerParams = providerParams;
        write("providerParams", providerParams);
    }

    /** The provider's colour scheme; null until one is stored. */
    public ProviderColors getProviderColors() {
        return read("providerColors", ProviderColors.class);
    }

    public void setProviderColors(ProviderColors providerColors) {
        write("providerColors", providerColors);
    }

    /** The login saved with "save login": contract id, PIN and domain; empty when not saved. */
    public String getSavedLoginUsername() {
        return preferences.getString("savedLoginUsername", null);
    }

    public void setSavedLoginUsername(String username) {
        preferences.edit().putString("savedLoginUsername", username).apply();
    }

    public String getSavedLoginPassword() {
        return preferences.getString("savedLoginPassword", null);
    }

    public void setSavedLoginPassword(String password) {
        preferences.edit().putString("savedLoginPassword", password).apply();
    }

    public String getSavedLoginDomain() {
        return preferences.getString("savedLoginDomain", null);
    }

    public void setSavedLoginDomain(String domain) {
        preferences.edit().putString("savedLoginDomain", domain).apply();
    }

    /** Where channel logos are loaded from; a logo's path is appended. */
    public String getLogoImageUrl() {
        return getDomain() + "/v2/images/logos/";
    }

    public String getEpgImageUrl() {
        return getDomain() + "/v2/images/epg/";
    }

    public String getVodImageUrl() {
        return getDomain() + "/v2/images/vod/";
    }

    public String getLocalImageUrl() {
        return getDomain() + "/v2/images/local/";
    }

    /** Whether streams may play over a mobile network; off until the user allows it. */
    public boolean isMobileNetworkEnabled() {
        return preferences.getBoolean("mobileNetworkEnabled", false);
    }

    public void setMobileNetworkIsEnabled(boolean enabled) {
        preferences.edit().putBoolean("mobileNetworkEnabled", enabled).apply();
    }

    public StreamingSettingQuality getMobileNetworkQuality() {
        return StreamingSettingQuality.valueOf(preferences.getString("mobileNetworkQuality", StreamingSettingQuality.MEDIUM.name()));
    }

    public void setMobileNetworkQuality(StreamingSettingQuality quality) {
        preferences.edit().putString("mobileNetworkQuality", quality.name()).apply();
    }

    public boolean getShowVideoAnalytics() {
        return preferences.getBoolean("showVideoAnalytics", false);
    }

    public void setShowVideoAnalytics(boolean show) {
        preferences.edit().putBoolean("showVideoAnalytics", show).apply();
    }

    /** Until when PIN input stays locked after too many wrong PINs; null when it is not locked. */
    public DateTime getParentControlPinLockedReset() {
        return readDate("parentControlPinLockedReset");
    }

    public void setParentControlPinLockedReset(DateTime date) {
        writeDate("parentControlPinLockedReset", date);
    }

    /** When the count of wrong PINs is forgotten; null when there is none. */
    public DateTime getParentControlPinFailedReset() {
        return readDate("parentControlPinFailedReset");
    }

    public void setParentControlPinFailedReset(DateTime date) {
        writeDate("parentControlPinFailedReset", date);
    }

    public int getParentalControlPinAttemptsFailed() {
        return preferences.getInt("parentalControlPinAttemptsFailed", 0);
    }

    public void setParentalControlPinAttemptsFailed(int attempts) {
        preferences.edit().putInt("parentalControlPinAttemptsFailed", attempts).apply();
    }

    /** Seconds an unlocked content stays unlocked while the app is in the background. */
    public int getEndedPlaybackGracePeriod() {
        return preferences.getInt("endedPlaybackGracePeriod", 0);
    }

    public void setEndedPlaybackGracePeriod(int seconds) {
        preferences.edit().putInt("endedPlaybackGracePeriod", seconds).apply();
    }

    /** Forgets the session and everything stored for it; the saved login stays. */
    public void clearSession() {
        providerParams = null;
        preferences.edit().remove("userCredentials").remove("contractId").remove("contractInfos")
                .remove("providerParams").apply();
    }

    private <T> T read(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            Timber.e(e, "PrefManager => unreadable %s", key);
            return null;
        }
    }

    private void write(String key, Object value) {
        try {
            preferences.edit().putString(key, value == null ? null : mapper.writeValueAsString(value)).apply();
        } catch (Exception e) {
            Timber.e(e, "PrefManager => unwritable %s", key);
        }
    }

    private DateTime readDate(String key) {
        long millis = preferences.getLong(key, -1);
        return millis < 0 ? null : new DateTime(millis);
    }

    private void writeDate(String key, DateTime date) {
        if (date == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putLong(key, date.getMillis()).apply();
        }
    }
}
