/*
 * Holds one row of a coverage report: a display name, the element, covered and assertion-covered
 * counts, the model item and the coverage type. The three ratio getters split the element count
 * into shares. For example, with 10 elements, 6 covered and 2 assertion-covered, the assertion
 * share is 0.2, the covered-only share is (6-2)/10 = 0.4 and the uncovered share is (10-6)/10 =
 * 0.4. The three shares add up to 1.
 */
package com.eviware.soapui.impl.coverage.report;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.model.ModelItem;

import java.math.BigInteger;

public class CoverageData {

    private String elementName;
    private BigInteger elements;
    private BigInteger coverage;
    private BigInteger assertionCoverage;
    private ModelItem modelItem;

    public CoverageData(String name, BigInteger elements, BigInteger coverage, BigInteger assertionCoverage, ModelItem value, Coverage.Type type) {
        this.elementName = name;
        this.elements = elements;
        this.coverage = coverage;
        this.assertionCoverage = assertionCoverage;
        this.modelItem = value;
        this.type = type;
    }

    /**
     * Set only by the constructor, even though it is declared below it.
     */
    private Coverage.Type type;

    public void setAssertionCoverage(BigInteger assertionCoverage) {
        this.assertionCoverage = assertionCoverage;
    }

    public Float getAssertionCoverageRatio() {
        // Float division, so zero elements give NaN or Infinity rather than an exception.
        return assertionCoverage.floatValue() / elements.floatValue();
    }

    public void setCoverage(BigInteger coverage) {
        this.coverage = coverage;
    }

    public Float getCoverageRatio() {
        // Subtracts the assertion-covered count, so this share counts only elements that are
        // covered but not asserted.
        return (coverage.floatValue() - assertionCoverage.floatValue()) / elements.floatValue();
    }

    public void setElements(BigInteger elements) {
        this.elements = elements;
    }

    public Float getElementRatio() {
        // The share of elements not covered at all.
        return (elements.floatValue() - coverage.floatValue()) / elements.floatValue();
    }

    public Long getCoverage() {
        return coverage.longValue();
    }

    public Long getElements() {
        return elements.longValue();
    }

    public Long getAssertionCoverage() {
        return assertionCoverage.longValue();
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    /**
     * Shows the covered count over the total, e.g. "Request 6/10".
     */
    public String getElementDisplayName() {
        return elementName + " " + coverage.longValue() + "/" + elements.longValue();
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public Coverage.Type getType() {
        return type;
    }
}
