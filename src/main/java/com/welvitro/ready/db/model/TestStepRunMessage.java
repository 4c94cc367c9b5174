package com.welvitro.ready.db.model;

/**
 * A message that a test step run reported, with its kind (e.g. the severity of a security scan message).
 */
public class TestStepRunMessage {
    private final String message;
    private final String type;

    public TestStepRunMessage(String message, String type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
