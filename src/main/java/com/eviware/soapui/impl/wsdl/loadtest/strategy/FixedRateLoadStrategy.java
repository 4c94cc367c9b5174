package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import org.apache.xmlbeans.XmlObject;

/**
 * Starts the test case at a fixed rate (runs per second): the thread count follows how long the runs take, so that
 * enough of them run at once to keep the rate.
 */
public class FixedRateLoadStrategy extends AbstractLoadStrategy {
    public static final String STRATEGY_TYPE = "Fixed-Rate";

    private final int rate;
    private long runsFinished;
    private long totalTimeTaken;

    public FixedRateLoadStrategy(XmlObject config, WsdlLoadTest loadTest) {
        super(STRATEGY_TYPE, loadTest);
        rate = new XmlObjectConfigurationReader(config).readInt("rate", 10);
    }

    @Override
    public XmlObject getConfig() {
        return new XmlObjectConfigurationBuilder().add("rate", rate).finish();
    }

    @Override
    public synchronized void afterTestCase(long timeTaken) {
        runsFinished++;
        totalTimeTaken += timeTaken;
    }

    /**
     * Sets as many threads as runs started at the rate overlap, given their average time; until a run has finished
     * the count stays.
     */
    @Override
    public synchronized void recalculate(long timeElapsed) {
        if (runsFinished == 0) {
            return;
        }
        double averageTimeTaken = (double) totalTimeTaken / runsFinished;
        getLoadTest().setThreadCount(Math.max(1, (int) Math.ceil(rate * averageTimeTaken / 1000)));
    }

    public static class Factory implements LoadStrategyFactory {
        @Override
        public String getType() {
            return STRATEGY_TYPE;
        }

        @Override
        public LoadStrategy build(XmlObject config, WsdlLoadTest loadTest) {
            return new FixedRateLoadStrategy(config, loadTest);
        }

        @Override
        public LoadStrategy create(WsdlLoadTest loadTest) {
            return new FixedRateLoadStrategy(null, loadTest);
        }
    }
}
