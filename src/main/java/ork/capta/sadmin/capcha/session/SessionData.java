/*
 * Process-wide holder for ad and account settings. getInstance creates one shared object on its
 * first call, setters store values, and the result sheets read the ads id from it when building
 * their request. Everything lives only in memory, so the values are gone when the process ends.
 */
package ork.capta.sadmin.capcha.session;

public class SessionData {

    private static SessionData instance = null;
    /**
     * Fields other than videoAdsCode, defaultTime and defaultLimit stay null until their setter runs.
     * Several are write-only here, with no getter.
     */
    String interstitialAdsCode,payable,videoAdsCode,inactiveAll,top,bottom,defaultTime,defaultLimit,changeType,viewCnt,viewClick,date,interstitialAdsId,adsCode,accountId,accountHolder,type,adsId,typeId,adUnitId;

    /**
     * Every call after the first returns the same object, so values set through it are seen
     * everywhere that uses getInstance.
     */
    public static SessionData getInstance()
    {
        if (instance == null)
        {
            instance = new SessionData();
        }
        return instance;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The constructor is public, so new SessionData() makes a separate object that getInstance
     * never returns.
     */
    public SessionData()
    {

        // Only these three start as empty strings, so their getters return "" rather than null
        // before any setter runs.
        videoAdsCode="";
        defaultTime="";
        defaultLimit="";

    }

    public String getVideoAdsCode() {
        return videoAdsCode;
    }

    public void setVideoAdsCode(String videoAdsCode) {
        this.videoAdsCode = videoAdsCode;
    }

    public String getDefaultTime() {
        return defaultTime;
    }

    public void setDefaultTime(String defaultTime) {
        this.defaultTime = defaultTime;
    }

    /**
     * Null until setAdsId runs; the result sheets send this value as ads_id.
     */
    public String getAdsId() {
        return adsId;
    }

    /**
     * defaultLimit can be set, but this class offers no getter for it.
     */
    public void setDefaultLimit(String defaultLimit) {
        this.defaultLimit = defaultLimit;
    }

    public String getAdsCode() {
        return adsCode;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setAdsCode(String adsCode) {
        this.adsCode = adsCode;
    }

    public String getTop() {
        return top;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Null until setViewCnt stores a value.
     */
    public String getViewCnt() {
        return viewCnt;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public String getInterstitialAdsCode() {
        return interstitialAdsCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setPayable(String payable) {
        this.payable = payable;
    }

    public void setInactiveAll(String inactiveAll) {
        this.inactiveAll = inactiveAll;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setViewCnt(String viewCnt) {
        this.viewCnt = viewCnt;
    }

    public void setViewClick(String viewClick) {
        this.viewClick = viewClick;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInterstitialAdsId(String interstitialAdsId) {
        this.interstitialAdsId = interstitialAdsId;
    }

    public void setInterstitialAdsCode(String interstitialAdsCode) {
        this.interstitialAdsCode = interstitialAdsCode;
    }
}
