/*
 * Contract for a component that shows a feature hint for requests and later closes it.
 */
package com.eviware.soapui.impl.support;

public interface HintComponent {
    void showHint(ProFeatureHint proFeatureHint, AbstractHttpRequest... abstractHttpRequest);

    void closeHint();
}
