/*
 * Supplies analytics providers that write each tracked action to an SLF4J logger rather than
 * sending it anywhere. The factory resolves the logger once from the name it is given, and every
 * provider it allocates shares that logger and logs the action's string form at info level.
 */
package com.welvitro.ready.core.analytics;

import com.welvitro.analytics.ActionDescription;
import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.impl.BaseAnalyticsProvider;
import com.welvitro.analytics.impl.EmptyProductInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogAnalyticsProviderFactory implements AnalyticsProviderFactory {

    private final Logger logger;

    public LogAnalyticsProviderFactory(String loggerName) {
        this.logger = LoggerFactory.getLogger(loggerName);
    }

    @Override
    public String getName() {
        return "Log Analytics";
    }

    @Override
    public String getDescription() {
        return "Logs analytics events to a dedicated logger tab in SoapUI - for debugging - enable" +
                " with -Dreadyapi.analytics.log=true";
    }

    @Override
    public AnalyticsProvider allocateProvider() {
        return new LogAnalyticsProvider();
    }

    /**
     * Non-static, so each provider reaches the enclosing factory's logger instead of resolving its
     * own.
     */
    public class LogAnalyticsProvider extends BaseAnalyticsProvider {

        public LogAnalyticsProvider() {
            super(new EmptyProductInfo());
        }

        @Override
        public void trackAction(ActionDescription action) {
            logger.info("Analytics: " + action.toString());
        }
    }
}
