package com.eviware.soapui.impl.actions;

public interface Labeled {
    String getLabel();
}
