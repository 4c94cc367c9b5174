/*
 * Factory contract that supplies a DiscoveryMethod.
 */
package com.eviware.soapui.impl.actions;

public interface DiscoveryMethodFactory {
    DiscoveryMethod createNewDiscoveryMethod();
}
