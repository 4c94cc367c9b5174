/*
 * Holds the range, step, sequential flag and decimal count for a real-number generator. Every
 * setter raises the inherited isUpdated flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class RealProperties extends AdditionalProperties {
    private double min;
    private double max;
    /**
     * Step is both the increment in sequential mode and the offset used to seed the first value
     * below min.
     */
    private double step;
    private boolean sequent;
    /**
     * Sets the number of digits after the decimal point in the formatted output.
     */
    private int decimalDigitsAfterPoint;

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        isUpdated = true;
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        isUpdated = true;
        this.max = max;
    }

    public double getStep() {
        return step;
    }

    public void setStep(double step) {
        isUpdated = true;
        this.step = step;
    }

    public boolean isSequent() {
        return sequent;
    }

    public void setSequent(boolean sequent) {
        isUpdated = true;
        this.sequent = sequent;
    }

    public int getDecimalDigitsAfterPoint() {
        return decimalDigitsAfterPoint;
    }

    public void setDecimalDigitsAfterPoint(int decimalDigitsAfterPoint) {
        isUpdated = true;
        this.decimalDigitsAfterPoint = decimalDigitsAfterPoint;
    }
}
