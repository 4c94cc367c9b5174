package com.eviware.soapui.ready;

/**
 * Marks a view or inspector shown in place of a feature for which no valid licence is present.
 */
public interface Unlicensed
{
}
