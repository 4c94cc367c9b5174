/*
 * Holds one API's name, icon and four groups of TestStatistics, each fixed at construction, for
 * ApiStatisticsTablePanel to read. virtTestStatistics may be null, which the table treats as
 * having no virt rows. The table reads the functional, load and security statistics without a null
 * check.
 */
package com.eviware.soapui.ui;

import javax.swing.ImageIcon;

public class ApiTestCount {
    private final String apiName;
    private final TestStatistics functionalTestStatistics;
    private final TestStatistics loadTestStatistics;
    private final TestStatistics securityTestStatistics;
    private final TestStatistics virtTestStatistics;
    private final ImageIcon apiIcon;

    /**
     * The icon is the second parameter but is stored last; the statistics arguments are in the
     * order functional, load, security, virt.
     */
    public ApiTestCount(String apiName, ImageIcon icon, TestStatistics functionalTestStatistics, TestStatistics loadTestStatistics, TestStatistics securityTestStatistics, TestStatistics virtTestStatistics) {

        this.apiName = apiName;
        this.functionalTestStatistics = functionalTestStatistics;
        this.loadTestStatistics = loadTestStatistics;
        this.securityTestStatistics = securityTestStatistics;
        this.virtTestStatistics = virtTestStatistics;
        this.apiIcon = icon;
    }

    public String getApiName() {
        return apiName;
    }

    public ImageIcon getApiIcon() {
        return apiIcon;
    }

    public TestStatistics getFunctionalTestStatistics() {
        return functionalTestStatistics;
    }

    public TestStatistics getLoadTestStatistics() {
        return loadTestStatistics;
    }

    public TestStatistics getSecurityTestStatistics() {
        return securityTestStatistics;
    }

    public TestStatistics getVirtTestStatistics() {
        return virtTestStatistics;
    }

}
