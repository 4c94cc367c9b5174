/*
 * Holds the length range and character-class switches for password generation, and every setter
 * raises the inherited isUpdated flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class PasswordProperties extends AdditionalProperties {

    /**
     * The password provider reads min and max on every generation, so changes here reach an
     * existing provider.
     */
    private int minCharacterCount;
    private int maxCharacterCount;
    /**
     * The four class flags are read only when a provider is constructed, so toggling them later
     * does not alter that provider's character pool.
     */
    private boolean useLetters;
    private boolean useDigits;
    private boolean useSpaces;
    private boolean usePunctuationMarks;

    public int getMinCharacterCount() {
        return minCharacterCount;
    }

    public void setMinCharacterCount(int minCharacterCount) {
        // isUpdated is set on every call, even when the new value equals the old one.
        isUpdated = true;
        this.minCharacterCount = minCharacterCount;
    }

    public int getMaxCharacterCount() {
        return maxCharacterCount;
    }

    public void setMaxCharacterCount(int maxCharacterCount) {
        isUpdated = true;
        this.maxCharacterCount = maxCharacterCount;
    }

    public boolean isUseLetters() {
        return useLetters;
    }

    public void setUseLetters(boolean useLetters) {
        isUpdated = true;
        this.useLetters = useLetters;
    }

    public boolean isUseDigits() {
        return useDigits;
    }

    public void setUseDigits(boolean useDigits) {
        isUpdated = true;
        this.useDigits = useDigits;
    }

    public boolean isUseSpaces() {
        return useSpaces;
    }

    public void setUseSpaces(boolean useSpaces) {
        isUpdated = true;
        this.useSpaces = useSpaces;
    }

    public boolean isUsePunctuationMarks() {
        return usePunctuationMarks;
    }

    public void setUsePunctuationMarks(boolean usePunctuationMarks) {
        isUpdated = true;
        this.usePunctuationMarks = usePunctuationMarks;
    }
}
