/*
 * Holds the settings an app chooses for the engine, gathered through the nested Builder and fixed
 * into a SolarEngineConfig by build(). Each Builder setter stores one value and returns the same
 * Builder so calls can be chained. build() passes the Builder to the constructor, which copies
 * every field across by reference. Most settings are final once built, but the debug-model,
 * 2G-reporting, IPv6 and GDPR flags and the attribution listener can still be changed afterwards.
 * Two kinds of Builder call reach outside the object: the identifier toggles consult
 * SolarEngineUtils.isVG(), and enableAutoTrackEvent switches flags on the shared AutoTrackManager
 * at once.
 */
package com.reyun.solar.engine;

import com.reyun.solar.engine.autotrack.AutoTrackEventType;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.partner.PartnerSDK;
import com.reyun.solar.engine.reporter.ReporterType;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

public final class SolarEngineConfig {

    public final boolean debug;
    public boolean isDebugModel;
    public boolean isEnable2GReporting;
    public boolean enableIPV6Address = true;
    public boolean isGDPRArea;
    public final boolean isKidsAppEnabled;
    public final boolean isCoppaEnabled;
    public final boolean adPersonalizationEnabled;
    public final boolean adUserDataEnabled;
    public final boolean enableDeferredDeeplink;
    public final boolean isSupportMultiProcess;
    /**
     * The initializers on this field and the other true-defaulted fields are always overwritten by
     * the constructor with the Builder's values.
     */
    public boolean isOAIDEnabled = true;
    public boolean isAndroidIDEnabled = true;
    public boolean isImeiEnabled = true;
    public final X509TrustManager trustManager;
    public final HostnameVerifier hostnameVerifier;
    public final RemoteConfig remoteConfig;
    /**
     * Not filled from the Builder; it stays null until setOnAttributionListener is called on the
     * built config.
     */
    public OnAttributionListener attributionListener;
    public final String fbAppID;
    public final CustomDomain customDomain;
    public final List<PartnerSDK> partners;
    public final List<AutoTrackEventType> autoTrackEventTypeList;
    /**
     * Boxed so that null can mean the Builder never set it, as distinct from an explicit false;
     * unboxing a null getter result throws a NullPointerException.
     */
    public final Boolean isDisableGAIDRetry;
    public final Boolean isDisableOAIDRetry;

    /**
     * Copies every Builder field one to one, so lists, the trust manager, the verifier and other
     * objects are shared rather than duplicated. The attribution listener is left null.
     */
    public SolarEngineConfig(Builder builder) {
        this.debug = builder.debug;
        this.trustManager = builder.trustManager;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.customDomain = builder.customDomain;
        this.isDebugModel = builder.isDebugModel;
        this.isEnable2GReporting = builder.isEnable2GReporting;
        this.enableIPV6Address = builder.enableIPV6Address;
        this.autoTrackEventTypeList = builder.autoTrackEventTypeList;
        this.isGDPRArea = builder.isGDPRArea;
        this.isCoppaEnabled = builder.isCoppaEnabled;
        this.remoteConfig = builder.remoteConfig;
        this.isKidsAppEnabled = builder.isKidsAppEnabled;
        this.adPersonalizationEnabled = builder.adPersonalizationEnabled;
        this.adUserDataEnabled = builder.adUserDataEnabled;
        this.fbAppID = builder.fbAppID;
        this.enableDeferredDeeplink = builder.enableDeferredDeeplink;
        this.isSupportMultiProcess = builder.isSupportMultiProcess;
        this.isOAIDEnabled = builder.isOAIDEnabled;
        this.isAndroidIDEnabled = builder.isAndroidIDEnabled;
        this.isImeiEnabled = builder.isImeiEnabled;
        this.partners = builder.partners;
        this.isDisableOAIDRetry = builder.isDisableOAIDRetry;
        this.isDisableGAIDRetry = builder.isDisableGAIDRetry;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isDebugModel() {
        return isDebugModel;
    }

    public boolean isEnable2GReporting() {
        return isEnable2GReporting;
    }

    /**
     * One of the few settings still changeable after build(); the 2G, IPv6 and GDPR setters below
     * work the same way.
     */
    public void setDebugModel(boolean isDebugModel) {
        this.isDebugModel = isDebugModel;
    }

    public void setEnable2GReporting(boolean isEnable2GReporting) {
        this.isEnable2GReporting = isEnable2GReporting;
    }

    public void setEnableIPV6Address(boolean enableIPV6Address) {
        this.enableIPV6Address = enableIPV6Address;
    }

    public boolean isEnableIPV6Address() {
        return enableIPV6Address;
    }

    public void setGDPRArea(boolean GDPRArea) {
        isGDPRArea = GDPRArea;
    }

    public boolean isGDPRArea() {
        return isGDPRArea;
    }

    public boolean isKidsAppEnabled() {
        return isKidsAppEnabled;
    }

    public boolean isCoppaEnabled() {
        return isCoppaEnabled;
    }

    public boolean getAdPersonalizationEnabled() {
        return adPersonalizationEnabled;
    }

    public boolean getAdUserDataEnabled() {
        return adUserDataEnabled;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Reports the single deferred-deeplink flag, which both enableDelayDeeplink and
     * enableDeferredDeeplink on the Builder write.
     */
    public boolean isEnableDelayDeeplink() {
        return enableDeferredDeeplink;
    }

    public boolean isSupportMultiProcess() {
        return isSupportMultiProcess;
    }

    public boolean isOAIDEnabled() {
        return isOAIDEnabled;
    }

    public boolean isAndroidIDEnabled() {
        return isAndroidIDEnabled;
    }

    public boolean isImeiEnabled() {
        return isImeiEnabled;
    }

    /**
     * Returns null when withDisableOAIDRetry was never called on the Builder.
     */
    public Boolean getDisableOAIDRetry() {
        return isDisableOAIDRetry;
    }

    /**
     * Returns null when witDisableGAIDRetry was never called on the Builder.
     */
    public Boolean getDisableGAIDRetry() {
        return isDisableGAIDRetry;
    }

    public String getFbAppID() {
        return fbAppID;
    }

    public CustomDomain getCustomDomain() {
        return customDomain;
    }

    public List<PartnerSDK> getPartners() {
        return partners;
    }

    public OnAttributionListener getAttributionListener() {
        return attributionListener;
    }

    public void setOnAttributionListener(OnAttributionListener onAttributionListener) {
        this.attributionListener = onAttributionListener;
    }

    public List<AutoTrackEventType> getAutoTrackEventTypeList() {
        return this.autoTrackEventTypeList;
    }

    @Override
    public String toString() {
        // Leaves out the trust manager, hostname verifier and attribution listener, and wraps
        // fbAppID in single quotes.
        return "SolarEngineConfig{" +
                "debug=" + debug +
                ", isDebugModel=" + isDebugModel +
                ", isEnable2GReporting=" + isEnable2GReporting +
                ", enableIPV6Address=" + enableIPV6Address +
                ", isGDPRArea=" + isGDPRArea +
                ", isCoppaEnabled=" + isCoppaEnabled +
                ", isKidsAppEnabled=" + isKidsAppEnabled +
                ", adPersonalizationEnabled=" + adPersonalizationEnabled +
                ", adUserDataEnabled=" + adUserDataEnabled +
                ", enableDeferredDeeplink=" + enableDeferredDeeplink +
                ", isSupportMultiProcess=" + isSupportMultiProcess +
                ", isOAIDEnabled=" + isOAIDEnabled +
                ", isAndroidIDEnabled=" + isAndroidIDEnabled +
                ", isImeiEnabled=" + isImeiEnabled +
                ", isDisableOAIDRetry=" + isDisableOAIDRetry +
                ", isDisableGAIDRetry=" + isDisableGAIDRetry +
                ", fbAppID='" + fbAppID + '\'' +
                ", customDomain=" + customDomain +
                ", autoTrackEventTypeList=" + autoTrackEventTypeList +
                ", remoteConfig=" + remoteConfig +
                ", partners=" + partners +
                '}';
    }

    /**
     * All flags start false except IPv6 and the OAID, Android ID and IMEI toggles, which start
     * true; object fields and the two retry Booleans start null.
     */
    public static final class Builder {

        public boolean debug = false;
        public boolean isDebugModel = false;
        public boolean isEnable2GReporting = false;
        public boolean enableIPV6Address = true;
        public boolean isGDPRArea = false;
        public boolean isKidsAppEnabled = false;
        public boolean isCoppaEnabled = false;
        public boolean adPersonalizationEnabled = false;
        public boolean adUserDataEnabled = false;
        public boolean enableDeferredDeeplink;
        public boolean isSupportMultiProcess = false;
        public boolean isOAIDEnabled = true;
        public boolean isAndroidIDEnabled = true;
        public boolean isImeiEnabled = true;
        public X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;
        public RemoteConfig remoteConfig;
        public String fbAppID;
        public CustomDomain customDomain;
        public List<PartnerSDK> partners = null;
        public List<AutoTrackEventType> autoTrackEventTypeList;
        public Boolean isDisableOAIDRetry;
        public Boolean isDisableGAIDRetry;

        public Builder() {
        }

        /**
         * Can only turn the debug flag on; no Builder call clears it again.
         */
        public Builder logEnabled() {
            this.debug = true;
            return this;
        }

        public Builder isDebugModel(boolean isDebugModel) {
            this.isDebugModel = isDebugModel;
            return this;
        }

        /**
         * Can be called more than once; each call yields a new config that shares the Builder's
         * current object references.
         */
        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }

        public Builder enable2GReporting(boolean isEnable2GReporting) {
            this.isEnable2GReporting = isEnable2GReporting;
            return this;
        }

        public Builder enableIPV6Address(boolean enableIPV6Address) {
            this.enableIPV6Address = enableIPV6Address;
            return this;
        }

        public Builder isGDPRArea(boolean isGDPRArea) {
            this.isGDPRArea = isGDPRArea;
            return this;
        }

        public Builder setKidsAppEnabled(boolean isKidsAppEnabled) {
            this.isKidsAppEnabled = isKidsAppEnabled;
            return this;
        }

        public Builder setCoppaEnabled(boolean isCoppaEnabled) {
            this.isCoppaEnabled = isCoppaEnabled;
            return this;
        }

        public Builder adPersonalizationEnabled(boolean adPersonalizationEnabled) {
            this.adPersonalizationEnabled = adPersonalizationEnabled;
            return this;
        }

        public Builder adUserDataEnabled(boolean adUserDataEnabled) {
            this.adUserDataEnabled = adUserDataEnabled;
            return this;
        }

        /**
         * Writes the same field as enableDeferredDeeplink, so whichever of the two is called last
         * decides the value.
         */
        public Builder enableDelayDeeplink(boolean enableDelayDeeplink) {
            this.enableDeferredDeeplink = enableDelayDeeplink;
            return this;
        }

        public Builder supportMultiProcess(boolean isSupportMultiProcess) {
            this.isSupportMultiProcess = isSupportMultiProcess;
            return this;
        }

        public Builder isOAIDEnabled(boolean isOAIDEnabled) {
            // When SolarEngineUtils.isVG() returns true, the argument is ignored and the field
            // keeps its current value, which is true by default. The same guard is on the Android
            // ID and IMEI calls below.
            if (SolarEngineUtils.isVG()) {
                return this;
            }
            this.isOAIDEnabled = isOAIDEnabled;
            return this;
        }

        public Builder isAndroidIDEnabled(boolean isAndroidIDEnabled) {
            if (SolarEngineUtils.isVG()) {
                return this;
            }
            this.isAndroidIDEnabled = isAndroidIDEnabled;
            return this;
        }

        public Builder isImeiEnabled(boolean isImeiEnabled) {
            if (SolarEngineUtils.isVG()) {
                return this;
            }
            this.isImeiEnabled = isImeiEnabled;
            return this;
        }

        public Builder withReporterType(ReporterType reporterType) {
            return this;
        }

        public Builder enableDeferredDeeplink(boolean enable) {
            this.enableDeferredDeeplink = enable;
            return this;
        }

        public Builder withTrustManager(X509TrustManager trustManager) {
            this.trustManager = trustManager;
            return this;
        }

        public Builder withHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder withRemoteConfig(RemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public Builder setFbAppID(String fbAppID) {
            this.fbAppID = fbAppID;
            return this;
        }

        public Builder withCustomDomain(CustomDomain customDomain){
            this.customDomain = customDomain;
            return this;
        }

        /**
         * Stores the caller's list itself, so later edits to that list show up in every config
         * built from this Builder.
         */
        public Builder partners(List<PartnerSDK> partners) {
            this.partners = partners;
            return this;
        }

        /**
         * Stores the list, then at once enables the matching switches on the shared
         * AutoTrackManager, before build() runs. Only true is ever set, so a later call without a
         * type leaves an earlier enabled switch on. A null or empty list is stored but changes
         * nothing in the manager. For example, a list holding only AutoTrackAppViewScreen enables
         * view-screen tracking and leaves click tracking as it was.
         */
        public Builder enableAutoTrackEvent(List<AutoTrackEventType> list) {
            this.autoTrackEventTypeList = list;
            if (Objects.isNotNull(list) && !list.isEmpty()) {
                if (list.contains(AutoTrackEventType.AutoTrackAppViewScreen)) {
                    AutoTrackManager.getInstance().setEnableAutoTrackAppViewScreen(true);
                }

                if (list.contains(AutoTrackEventType.AutotrackAppClick)) {
                    AutoTrackManager.getInstance().setEnableAutoTrackAppClick(true);
                }
            }
            return this;
        }

        /**
         * Passing false still differs from never calling this, since the field then holds
         * Boolean.FALSE rather than null.
         */
        public Builder withDisableOAIDRetry(boolean disableOAIDRetry) {
            this.isDisableOAIDRetry = disableOAIDRetry;
            return this;
        }

        /**
         * Like withDisableOAIDRetry, the GAID retry setting stays null unless this is called.
         */
        public Builder witDisableGAIDRetry(boolean disableGAIDRetry){
            this.isDisableGAIDRetry = disableGAIDRetry;
            return this;
        }
    }

}
