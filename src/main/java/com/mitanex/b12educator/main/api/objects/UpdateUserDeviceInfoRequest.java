/*
 * Collects device, app and notification settings into one object that Gson serializes to JSON
 * using the keys in each @SerializedName. All fields are set at once through the constructor, and
 * the setters allow single values to be adjusted afterwards. Because there is no no-argument
 * constructor, Gson deserializing this type would create it without running the constructor. The
 * class holds no logic; which values are sent depends entirely on the caller.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUserDeviceInfoRequest {

    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    /**
     * An integer code rather than a name. This class neither checks nor translates it, so the
     * caller must pass whatever code the receiving side expects.
     */
    @SerializedName("deviceOs")
    @Expose
    private Integer deviceOs;
    @SerializedName("deviceOsVersion")
    @Expose
    private String deviceOsVersion;
    @SerializedName("deviceModelNumber")
    @Expose
    private String deviceModelNumber;
    @SerializedName("deviceManufacturer")
    @Expose
    private String deviceManufacturer;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("locale")
    @Expose
    private String locale;
    /**
     * Kept separate from oneSignalPlayerId below. Both are plain strings and either may be null,
     * and under its default settings Gson leaves null fields out of the JSON.
     */
    @SerializedName("pushNotificationNumber")
    @Expose
    private String pushNotificationNumber;
    @SerializedName("oneSignalPlayerId")
    @Expose
    private String oneSignalPlayerId;

    /**
     * The four Boolean flags are boxed. A null passed in is therefore omitted from the JSON by
     * default rather than sent as false.
     */
    @SerializedName("isPushNotificationEnabled")
    @Expose
    private Boolean isPushNotificationEnabled;

    @SerializedName("isGpsEnabled")
    @Expose
    private Boolean isGpsEnabled;

    @SerializedName("isPowerSavingModeEnabled")
    @Expose
    private Boolean isPowerSavingModeEnabled;

    /**
     * A free-form identifier string; this class does not check that it names a real time zone.
     */
    @SerializedName("timeZoneId")
    @Expose
    private String timeZoneId;

    @SerializedName("isAccessibilityEnabled")
    @Expose
    private Boolean isAccessibilityEnabled;

    /**
     * Takes all fourteen values by position, with long runs of adjacent String and Boolean
     * parameters. Swapping two arguments of the same type still compiles and silently sends wrong
     * data, so match the order of the field declarations above. Each argument is stored as given,
     * null included.
     */
    public UpdateUserDeviceInfoRequest(String deviceId, Integer deviceOs, String deviceOsVersion, String deviceModelNumber, String deviceManufacturer, String appVersion, String locale, String pushNotificationNumber, String oneSignalPlayerId, Boolean isPushNotificationEnabled, Boolean isGpsEnabled, Boolean isPowerSavingModeEnabled, String timeZoneId, Boolean isAccessibilityEnabled) {
        this.deviceId = deviceId;
        this.deviceOs = deviceOs;
        this.deviceOsVersion = deviceOsVersion;
        this.deviceModelNumber = deviceModelNumber;
        this.deviceManufacturer = deviceManufacturer;
        this.appVersion = appVersion;
        this.locale = locale;
        this.pushNotificationNumber = pushNotificationNumber;
        this.oneSignalPlayerId = oneSignalPlayerId;
        this.isPushNotificationEnabled = isPushNotificationEnabled;
        this.isGpsEnabled = isGpsEnabled;
        this.isPowerSavingModeEnabled = isPowerSavingModeEnabled;
        this.timeZoneId = timeZoneId;
        this.isAccessibilityEnabled = isAccessibilityEnabled;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Each setter changes a single field after construction. Call the setters before the object is
     * handed to Gson, since serialization reads the fields at that moment.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(Integer deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getDeviceModelNumber() {
        return deviceModelNumber;
    }

    public void setDeviceModelNumber(String deviceModelNumber) {
        this.deviceModelNumber = deviceModelNumber;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPushNotificationNumber() {
        return pushNotificationNumber;
    }

    public void setPushNotificationNumber(String pushNotificationNumber) {
        this.pushNotificationNumber = pushNotificationNumber;
    }

    public String getOneSignalPlayerId() {
        return oneSignalPlayerId;
    }

    public void setOneSignalPlayerId(String oneSignalPlayerId) {
        this.oneSignalPlayerId = oneSignalPlayerId;
    }

    public Boolean getIsPushNotificationEnabled() {
        return isPushNotificationEnabled;
    }

    public void setIsPushNotificationEnabled(Boolean isPushNotificationEnabled) {
        this.isPushNotificationEnabled = isPushNotificationEnabled;
    }

    public Boolean getIsGpsEnabled() {
        return isGpsEnabled;
    }

    public void setIsGpsEnabled(Boolean isGpsEnabled) {
        this.isGpsEnabled = isGpsEnabled;
    }

    public Boolean getIsPowerSavingModeEnabled() {
        return isPowerSavingModeEnabled;
    }

    public void setIsPowerSavingModeEnabled(Boolean isPowerSavingModeEnabled) {
        this.isPowerSavingModeEnabled = isPowerSavingModeEnabled;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public Boolean getIsAccessibilityEnabled() {
        return isAccessibilityEnabled;
    }

    public void setIsAccessibilityEnabled(Boolean isAccessibilityEnabled) {
        this.isAccessibilityEnabled = isAccessibilityEnabled;
    }
}
