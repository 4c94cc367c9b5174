package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Writes the values to the properties of the same names of a target: a step of the test case, or the test case
 * itself. Properties the target lacks are added when it can hold new ones.
 */
public class PropertyDataSink extends AbstractDataSink {
	public final static String TYPE = "Property";
	public final static String TEST_CASE_TARGET = "<TestCase>";

	private static final String TARGET_KEY = "target";
	private static final String TARGET_LABEL = "Target";

	private String target;
	private SimpleForm form;

	public PropertyDataSink() {
		super(TYPE, "Writes properties to a TestStep or the TestCase");
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
		saveConfig();
	}

	public void prepare(TestCaseRunner runner, TestCaseRunContext context) throws Exception {
		if (findTarget() == null) {
			throw new Exception("Missing target [" + target + "] for DataSink [" + getDataSinkStep().getName() + "]");
		}
	}

	public boolean save(TestCaseRunner runner, TestCaseRunContext context, StringToStringMap values) throws Exception {
		TestPropertyHolder holder = findTarget();
		if (holder == null) {
			return false;
		}

		for (String name : values.keySet()) {
			if (!holder.hasProperty(name) && holder instanceof MutableTestPropertyHolder) {
				((MutableTestPropertyHolder) holder).addProperty(name);
			}
			holder.setPropertyValue(name, values.get(name));
		}
		return true;
	}

	private TestPropertyHolder findTarget() {
		WsdlTestCase testCase = getTestCase();
		if (!StringUtils.hasContent(target) || TEST_CASE_TARGET.equals(target)) {
			return testCase;
		}
		return testCase.getTestStepByName(target);
	}

	public JComponent getComponent() {
		if (form == null) {
			List<String> targets = new ArrayList<String>();
			targets.add(TEST_CASE_TARGET);
			for (TestStep step : getTestCase().getTestStepList()) {
				if (step != getDataSinkStep()) {
					targets.add(step.getName());
				}
			}

			form = new SimpleForm();
			final JComboBox targetBox = form.appendComboBox(TARGET_LABEL, targets.toArray(), "The TestStep or TestCase to write the properties to");
			targetBox.setSelectedItem(StringUtils.hasContent(target) ? target : TEST_CASE_TARGET);
			targetBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setTarget(String.valueOf(targetBox.getSelectedItem()));
				}
			});
		}
		return form.getPanel();
	}

	@Override
	protected void load(XmlObjectConfigurationReader reader) {
		target = reader.readString(TARGET_KEY, TEST_CASE_TARGET);
	}

	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
		builder.add(TARGET_KEY, target);
	}

	@Override
	public void addExternalDependency(List<ExternalDependency> dependencies) {
	}
}
