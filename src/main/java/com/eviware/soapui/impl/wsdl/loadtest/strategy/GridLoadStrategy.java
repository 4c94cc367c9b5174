package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.util.Map;
import java.util.TreeMap;

import org.apache.xmlbeans.XmlObject;

/**
 * Runs the load test with the thread counts of a grid: each row gives the second of the run from which a thread
 * count holds. The rows are saved as {@code <interval>seconds:threads</interval>} elements.
 */
public class GridLoadStrategy extends AbstractLoadStrategy {
    public static final String STRATEGY_TYPE = "Grid";

    private final TreeMap<Long, Integer> threadCounts = new TreeMap<>();

    public GridLoadStrategy(XmlObject config, WsdlLoadTest loadTest) {
        super(STRATEGY_TYPE, loadTest);
        for (String interval : new XmlObjectConfigurationReader(config).readStrings("interval")) {
            String[] parts = interval.split(":");
            if (parts.length == 2) {
                threadCounts.put(Long.parseLong(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            }
        }
    }

    @Override
    public XmlObject getConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        for (Map.Entry<Long, Integer> row : threadCounts.entrySet()) {
            builder.add("interval", row.getKey() + ":" + row.getValue());
        }
        return builder.finish();
    }

    /**
     * Sets the thread count of the last row whose second has come; before the first row the count stays.
     */
    @Override
    public void recalculate(long timeElapsed) {
        Map.Entry<Long, Integer> row = threadCounts.floorEntry(timeElapsed / 1000);
        if (row != null && row.getValue() != getLoadTest().getThreadCount()) {
            getLoadTest().setThreadCount(row.getValue());
        }
    }

    public static class Factory implements LoadStrategyFactory {
        @Override
        public String getType() {
            return STRATEGY_TYPE;
        }

        @Override
        public LoadStrategy build(XmlObject config, WsdlLoadTest loadTest) {
            return new GridLoadStrategy(config, loadTest);
        }

        @Override
        public LoadStrategy create(WsdlLoadTest loadTest) {
            return new GridLoadStrategy(null, loadTest);
        }
    }
}
