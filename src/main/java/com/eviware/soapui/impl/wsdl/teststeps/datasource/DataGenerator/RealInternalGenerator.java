/*
 * Produces doubles between min and max, either as random draws or as a sequence that advances by
 * step from min and wraps back to min after passing max. The inherited repeatValues, repetition
 * and counter fields can make a value repeat across calls. getNextValue holds this state, while
 * getNewValueReal is a stateless random draw.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class RealInternalGenerator extends DataGeneratorProviderConfig implements RealInternalGeneratorInterface
{
    protected double min;
    protected double max;
    protected double lastGeneratedValue;
    protected double step;
    protected boolean consequent;

    public double getNextValue() {
        return getNextValueInternal();
    }

    public RealInternalGenerator(double min, double max, boolean consequent, double step) {
        if (min > max) {
            throw new IllegalArgumentException("Minimal value can't be greater than maximum.");
        }
        this.min = min;
        this.max = max;

        this.consequent = consequent;

        // Starting one step below min makes the first sequential value exactly min. For example,
        // min 1 and step 1 starts at 0, so the first value returned is 1.
        this.lastGeneratedValue = min - step;
        this.step = step;
    }

    protected double getNextValue(double current) {
        // With repetition 3, the first call stores a value and sets counter to 2, the second
        // returns the same value with counter 3, and the third stores a new value with counter 1.
        // Every later value then lasts three calls. With repetition 0, each call stores the new
        // value.
        if (repeatValues) {
            if (repetition == 0) {
                lastGeneratedValue = current;
            }

            if (counter == 0) {
                lastGeneratedValue = current;
                counter = 1;
            }

            if (counter >= repetition) {
                lastGeneratedValue = current;
                counter = 1;
            } else {
                counter++;
            }
        } else {
            lastGeneratedValue = current;
        }

        // Wrapping matters in sequential mode: with min 1, max 3 and step 1, the values run 1, 2,
        // 3, and then 4 wraps back to 1. Random draws stay below max.
        if (lastGeneratedValue > max) {
            lastGeneratedValue = min;
        }

        return lastGeneratedValue;
    }

    public double getNextValueInternal() {
        // In sequential mode the candidate is built from the last stored value, so a repeated
        // value delays the sequence instead of skipping ahead.
        return consequent ? getNextValue(lastGeneratedValue + step) :
                getNextValue(RandomUtils.getNext(min, max));
    }

    /**
     * Ignores lastGeneratedValue, step and repetition entirely.
     */
    public double getNewValueReal() {
        return RandomUtils.getNext(min, max);
    }
}
