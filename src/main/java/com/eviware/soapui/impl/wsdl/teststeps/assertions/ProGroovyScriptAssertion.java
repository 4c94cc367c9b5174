/*
 * Script assertion that, once the base class has built its dialog, turns on the property-expansion
 * popup in the Groovy editor. Its Factory lists it in the "Script" category under the id
 * "GroovyScriptAssertion" and the label "Script Assertion".
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.GroovyScriptAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

public class ProGroovyScriptAssertion extends GroovyScriptAssertion implements RequestAssertion, ResponseAssertion {
    public ProGroovyScriptAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable);
    }

    @Override
    protected void buildDialog() {
        // The base dialog must be built first so the panel and its Groovy editor exist before the
        // popup listener is attached.
        super.buildDialog();
        PropertyExpansionPopupListener.enable(getScriptAssertionPanel().getGroovyEditor(), getAssertable().getModelItem());
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            // Uses the literal id "GroovyScriptAssertion" and the label "Script Assertion", the
            // same values that getAssertionListEntry returns.
            super("GroovyScriptAssertion", "Script Assertion", ProGroovyScriptAssertion.class);
        }

        public String getCategory() {
            return "Script";
        }

        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return ProGroovyScriptAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry("GroovyScriptAssertion", "Script Assertion",
                    "Runs a custom script to perform arbitrary validations. Applicable to any Property.");
        }
    }
}
