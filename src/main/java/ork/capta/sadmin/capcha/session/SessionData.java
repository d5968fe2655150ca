package ork.capta.sadmin.capcha.session;

public class SessionData {

    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static SessionData instance = null;
    /**
     * Fields other than deviceId, installId and signature stay null until their setter runs.
     * Several are write-only here, with no getter.
     */
    String sessionKey,country,deviceId,deviceModel,appVersion,osVersion,installId,signature,carrier,language,timeZone,region,referrer,accountName,email,phone,password,adsId,adType,adToken;

    /**
     * Always returns the same shared instance once it exists. Callers read values such as the ads
     * id from it at request time.
     */
    public static SessionData getInstance()
    {
        if (instance == null)
        {
            instance = new SessionData();
        }
        return instance;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    /**
     * The constructor is public, so a directly built object does not share state with the
     * getInstance copy.
     */
    public SessionData()
    {

        deviceId="";
        installId="";
        signature="";

    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInstallId() {
        return installId;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    /**
     * Returns null if setAdsId has not run yet. ResultBottomSheet sends this value as-is.
     */
    public String getAdsId() {
        return adsId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLanguage() {
        return language;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
