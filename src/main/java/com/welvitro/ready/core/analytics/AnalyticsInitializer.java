package com.welvitro.ready.core.analytics;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.plugins.Version;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.analytics.impl.GoogleAnalyticsProviderFactory;
import com.welvitro.analytics.impl.KeenIOProviderFactory;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.analytics.ReadyApiLicenseAnalytics;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.engio.mbassy.listener.Handler;

public class AnalyticsInitializer {
    public static final String READYAPI_DISABLE_ANALYTICS = "readyapi.disableAnalytics";
    private static final String googleAnalyticsTrackingId = "<GOOGLE_ANALYTICS_TRACKING_ID>";
    private final String productVersion;
    private final AnalyticsManager analyticsManager;
    private final ProductInfo productInfo;
    private final LicenseManagerServiceFactory licenseManagerServiceFactory;

    @Inject
    public AnalyticsInitializer(AnalyticsManager analyticsManager, ProductInfo productInfo,
                                LicenseManagerServiceFactory licenseManagerServiceFactory, ReadyApiEventBus bus) {
        this.analyticsManager = analyticsManager;
        this.productInfo = productInfo;
        this.productVersion = productInfo.getVersion();
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;

        bus.register(this);
    }

    @Inject
    public void initializeAnalytics() {
        if (LicenseUtil.hasLicenseWithSmartBearEmail(licenseManagerServiceFactory)) {
            return;
        }
        analyticsManager.setExecutorService(Executors.newFixedThreadPool(5, new ThreadFactory() {
            private ThreadFactory threadFactory = Executors.defaultThreadFactory();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = threadFactory.newThread(r);
                thread.setName(thread.getName().replaceAll("pool-\\d+-", "smartbear-analytics-"));
                return thread;
            }
        }));

        Settings settings = SoapUI.getSettings();

        if ((settings.getBoolean(UISettings.DISABLE_ANALYTICS, !SoapUI.isCommandLine())
                | Boolean.valueOf(System.getProperty(READYAPI_DISABLE_ANALYTICS))) && !UISupport.isHeadless()) {

            Version optOutVersion = Version.fromString(settings.getString(UISettings.ANALYTICS_OPT_OUT_VERSION, "0.0.0"));
            Version currentVersion = Version.fromString(productVersion);

            if (optOutVersion.getMajorVersion() != currentVersion.getMajorVersion() && !SoapUI.isCommandLine()) {

                boolean confirm = UISupport.confirm("Do you want to help us improve Ready! API by sending usage statistics?",
                        "Ready! API Usage Statistics");

                SoapUI.getSettings().setBoolean(UISettings.DISABLE_ANALYTICS, !confirm);
                if (confirm) {
                    registerAnalyticsProviders();
                } else {
                    settings.setString(UISettings.ANALYTICS_OPT_OUT_VERSION,
                            String.valueOf(Version.fromString(productVersion).getMajorVersion()));
                }
            }

        } else {
            registerAnalyticsProviders();
        }
    }

    @Handler
    public void handleLicenseUpdate(LicenseUpdatedMessage licenseUpdatedMessage) {
        if (LicenseUtil.hasLicenseWithSmartBearEmail(licenseManagerServiceFactory)) {
            analyticsManager.clearProviders();
        }
    }

    private void registerAnalyticsProviders() {
        analyticsManager.registerAnalyticsProviderFactory(new GoogleAnalyticsProviderFactory(productInfo, googleAnalyticsTrackingId));
        analyticsManager.registerAnalyticsProviderFactory(new KeenIOProviderFactory(productInfo, ReadyApiLicenseAnalytics.KEEN_PROJECT_ID,
                ReadyApiLicenseAnalytics.KEEN_IO_WRITE_KEY, ReadyApiLicenseAnalytics.KEEN_IO_READ_KEY, true, false));

        String logger = System.getProperty("readyapi.analytics.log");
        if (StringUtils.hasContent(logger)) {
            analyticsManager.registerAnalyticsProviderFactory(new LogAnalyticsProviderFactory(logger));
        }
    }

}
