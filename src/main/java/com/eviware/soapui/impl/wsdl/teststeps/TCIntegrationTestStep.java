/*
 * Implements a Windows-only test step that launches an external test-runner executable with a
 * command line built from its stored settings, then turns the process exit code into a pass or
 * fail result. Every setting is a field that loadConfig reads from the step's XML config and
 * saveConfig writes back; each setter writes the config again and notifies listeners. The
 * executable comes from autoRunItems, a static list shared by all instances and refreshed by each
 * constructor. run checks license, platform, executable and parameters, assembles and
 * property-expands the arguments, runs the process, and maps the exit code to a message through
 * describeCode.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.tools.TestCompleteIntegrationUtil;
import com.eviware.soapui.tools.TestCompleteIntegrationUtil.TCItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WSDL TCIntegration test step
 * 
 */
public class TCIntegrationTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer {
	public static final String ICON_NAME = "/tc_i_step.png";
	
	/**
	 * Values accepted for runMode; run switches on them to choose which selector arguments follow
	 * the project suite file, and an empty runMode is treated as SELECT_CODE_SUITE.
	 */
	public static final String SELECT_CODE_SUITE = "SUITE";
	public static final String SELECT_CODE_PROJECT = "PROJECT";
	public static final String SELECT_CODE_KEYWORD_TEST = "TEST";
	public static final String SELECT_CODE_UNIT = "UNIT";	
	public static final String SELECT_CODE_OTHER = "OTHER";		
	
	/**
	 * These are added in this order right after the executable, so the command line always starts
	 * with "/exit" followed by "/run".
	 */
	public static final String BASE_RUN_CL_PROPERTY = "/exit";
	public static final String BASE_EXIT_CL_PROPERTY = "/run";	

	/**
	 * Config keys, also used as bean property names and expansion targets, so loadConfig,
	 * saveConfig, the constructor and getPropertyExpansions must all use the same constant for a
	 * given setting.
	 */
	public static final String EXECUTION_RESULT = "executionResult";
	public static final String RESULT_DESCRIPTION = "resultDescription";		
	public static final String TEST_RUNNER_PROP_NAME = "testRunner";
	public static final String TIMEOUT_PROP_NAME = "timeout";	

	public static final String PROJECT_SUITE_FILE_PROP_NAME = "projectSuiteFile";	
	public static final String PROJECT_NAME_PROP_NAME = "projectName";
	
	public static final String SCRIPT_UNIT_PROP_NAME = "scriptUnit";
	public static final String SCRIPT_ROUTINE_PROP_NAME = "scriptRoutine";

	public static final String SILENT_MODE_PROP_NAME = "silentMode";
	public static final String EXPORT_TEST_LOG_PROP_NAME = "exportTestLog";	
	public static final String SILENT_MODE_LOG_PROP_NAME = "silentModeLog";
	public static final String WARNING_AS_ERROR_PROP_NAME = "warningAsError";
	public static final String SHOW_TEST_LOG_PROP_NAME = "showTestLog";
	public static final String RUN_MODE_PROP_NAME = "runMode";
	public static final String TEST_PROP_NAME = "test";	
	public static final String OTHER_TEST_PROP_NAME = "otherTest";
	public static final String OTHER_ARGS_PROP_NAME = "otherArgs";
	
	private static final MessageSupport messages = MessageSupport.getMessages(TCIntegrationTestStep.class);
	
	/**
	 * Result codes compared with the runner's process exit value; run treats 0 as success, and 1
	 * as success only while warningAsError is false.
	 */
	private static final int CODE_NONE = 0;                                 
	private static final int CODE_WARNING = 1;                              
	private static final int CODE_ERROR = 2;                                
	private static final int CODE_NO_RUN = 3;                               
	private static final int CODE_TIMEOUT = 4;   
	private static final int CODE_RERUN = 1000;                               
	
	private static final int CODE_NO_LICENSE = -1;                               
	                          
	/**
	 * Negative codes are values this class itself stores in executionResult: run sets
	 * CODE_INTERNAL_ERROR before validating, CODE_NOT_SUPPORTED_OS off Windows, and
	 * CODE_OS_EXECUTION_ERROR when starting or reading the process throws.
	 */
	private static final int CODE_INTERNAL_ERROR = -5000;
	private static final int CODE_TC_EXECUTION_ERROR = -5001;	
	private static final int CODE_NOT_SUPPORTED_OS = -5002;
	private static final int CODE_OS_EXECUTION_ERROR = -5003;
	
	/**
	 * Pairs a numeric result code with its localized description; describeCode searches a list of
	 * these to turn executionResult into text.
	 */
	private static class resultCode {
        int code;
        String description;
        
        public resultCode (int code, String description) {
			this.code = code;
			this.description = description;
		}

        public int getCode() {
            return code;
        }
        public void setCode(int code) {
            this.code = code;
        }
        public String getDescription() {
            return description;
        }
        public void setDescription(String description) {
            this.description = description;
        }
    }
	
	/**
	 * Static and shared by every instance; each constructor appends the full set of entries again,
	 * and describeCode uses the first entry whose code matches.
	 */
	private static final List<resultCode> resultCodes = new ArrayList<resultCode>();
	
	private String testRunner;
	private String runMode;
	private String otherTest;
	private String test;
	private String otherArgs;
	/**
	 * Last outcome, persisted through saveConfig; before the first run it holds CODE_NONE, or
	 * whatever loadConfig read.
	 */
	private int executionResult = 0;
	private String resultDescription = "";
	private String timeout;
	private String exportTestLog;	
	private String silentModeLog;
	private String projectSuiteFile;
	private String projectName;
	private String scriptUnit;
	private String scriptRoutine;	
	/**
	 * Defaults to false on a new object but becomes true when loadConfig finds no stored value,
	 * and the same holds for showTestLog and silentMode.
	 */
	private boolean warningAsError;
	private boolean showTestLog;
	private boolean silentMode;	

	/**
	 * Static, so one list of installed runners is shared by all steps; it is assigned by the
	 * constructor and by setTestRunner(List), and methods that read it assume it has already been
	 * set.
	 */
	private static List<TCItem> autoRunItems;

	/**
	 * Builds the lookup key from the text before the first '.' in the run and version strings, for
	 * example run "12.3" and version "14.2.1" give "12 14"; both strings must contain a '.',
	 * otherwise substring(0, -1) throws.
	 */
	private static String itemKey(TCItem item) {
		String run = item.getRun().substring(0, item.getRun().indexOf('.'));
		String ver = item.getVer().substring(0, item.getVer().indexOf('.'));
		return run + " " + ver;
	}
	
	/**
	 * Maps each runner key to its full version string; when two items give the same key, the later
	 * one wins, and autoRunItems must be non-null or the loop throws.
	 */
	public static Map<String, String> enumInstalledVersions() {
	    Map<String, String> res = new HashMap<String, String>();
	    for (TCItem item : autoRunItems) {
	    	res.put(itemKey(item), item.getVer());
	    }
	    return res;
	}

    /**
     * Accepts only the canonical decimal form: "42" and "-3" pass, while "042" and "+5" fail
     * because parsing then printing gives "42" and "5"; null, blank or out-of-range input throws
     * and is caught, giving false.
     */
    private static boolean isInteger (String s) {
    	boolean result;
    	try {
    		result = s.equals(String.valueOf(Integer.parseInt(s)));
    	} catch (Exception ex) {
    		result = false;
    	}
    	return result;
    }	
    
    public boolean getSilentMode() {
        return silentMode;
    }    
    
    /**
     * Like the other boolean setters, this writes the config and fires both notifications only
     * when the value actually changes; the parameter is copied into silentMode.
     */
    public void setInSilentMode(boolean warningAsError) {
        boolean oldValue = silentMode;
        if (oldValue != (silentMode = warningAsError)) {
            saveConfig();
            notifyPropertyChanged("silentMode", oldValue, warningAsError);
            firePropertyValueChanged("silentMode", String.valueOf(oldValue), String.valueOf(warningAsError));
        }
    }     
    
    public boolean getShowTestLog() {
        return showTestLog;
    }

    public void setShowTestLog(boolean showTestLog) {
        boolean oldValue = this.showTestLog;
        if (oldValue != (this.showTestLog = showTestLog)) {
            saveConfig();
            notifyPropertyChanged("showTestLog", oldValue, showTestLog);
            firePropertyValueChanged("showTestLog", String.valueOf(oldValue), String.valueOf(showTestLog));
        }
    }    
    
    public boolean getWarningAsError() {
        return warningAsError;
    }
    
	/**
	 * Reads every setting from the step's config element, using "" for strings, CODE_NONE for the
	 * result and true for the three booleans when a key is absent.
	 */
	private void loadConfig() {
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(((TestStepConfig) getConfig())
				.getConfig());

		timeout = reader.readString(TIMEOUT_PROP_NAME, "");
		executionResult = reader.readInt(EXECUTION_RESULT, CODE_NONE);
		resultDescription = reader.readString(RESULT_DESCRIPTION, "");			
		testRunner = reader.readString(TEST_RUNNER_PROP_NAME, "");
		runMode = reader.readString(RUN_MODE_PROP_NAME, "");
		exportTestLog = reader.readString(EXPORT_TEST_LOG_PROP_NAME, "");
		silentModeLog = reader.readString(SILENT_MODE_LOG_PROP_NAME, "");
		projectSuiteFile = reader.readString(PROJECT_SUITE_FILE_PROP_NAME, "");		
		projectName = reader.readString(PROJECT_NAME_PROP_NAME, "");
		scriptUnit = reader.readString(SCRIPT_UNIT_PROP_NAME, "");
		scriptRoutine = reader.readString(SCRIPT_ROUTINE_PROP_NAME, "");
		silentMode = reader.readBoolean(SILENT_MODE_PROP_NAME, true);
		showTestLog = reader.readBoolean(SHOW_TEST_LOG_PROP_NAME, true);
		warningAsError = reader.readBoolean(WARNING_AS_ERROR_PROP_NAME, true);
		otherTest = reader.readString(OTHER_TEST_PROP_NAME, "");
		test = reader.readString(TEST_PROP_NAME, "");		
		otherArgs = reader.readString(OTHER_ARGS_PROP_NAME, "");		
	}

	/**
	 * Rebuilds the whole config element from all current fields on each call, so a value is
	 * persisted only through this method; when getConfig() is null nothing is written.
	 */
	private void saveConfig() {
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		
		builder.add(TIMEOUT_PROP_NAME, timeout);		
		builder.add(EXECUTION_RESULT, executionResult);
		builder.add(RESULT_DESCRIPTION, resultDescription);		
		builder.add(TEST_RUNNER_PROP_NAME, testRunner);
		builder.add(RUN_MODE_PROP_NAME, runMode);
		builder.add(EXPORT_TEST_LOG_PROP_NAME, exportTestLog);		
		builder.add(SILENT_MODE_LOG_PROP_NAME, silentModeLog);
		builder.add(PROJECT_SUITE_FILE_PROP_NAME, projectSuiteFile);
		builder.add(PROJECT_NAME_PROP_NAME, projectName);
		builder.add(SCRIPT_UNIT_PROP_NAME, scriptUnit);
		builder.add(SCRIPT_ROUTINE_PROP_NAME, scriptRoutine);		
		builder.add(SILENT_MODE_PROP_NAME, silentMode);		
		builder.add(SHOW_TEST_LOG_PROP_NAME, showTestLog);	
		builder.add(WARNING_AS_ERROR_PROP_NAME, warningAsError);
		builder.add(TEST_PROP_NAME, test);
		builder.add(OTHER_TEST_PROP_NAME, otherTest);
		builder.add(OTHER_ARGS_PROP_NAME, otherArgs);
		if (getConfig() != null) {
			((TestStepConfig) getConfig()).setConfig(builder.finish());
		}
	}

	public int getExecutionResult() {
		return this.executionResult;
	}

	/**
	 * Unlike the boolean setters, this and the other String and int setters save and notify every
	 * time, even when the new value equals the old one.
	 */
	public void setExecutionResult(int executionResult) {
		int oldValue = this.executionResult;
		this.executionResult = executionResult;
		saveConfig();
		notifyPropertyChanged(EXECUTION_RESULT, oldValue, executionResult);
	}
	
	public String getResultDescription() {
		return this.resultDescription;
	}

	public void setResultDescription(String resultDescription) {
		String oldValue = this.resultDescription;
		this.resultDescription = resultDescription;
		saveConfig();
		notifyPropertyChanged(RESULT_DESCRIPTION, oldValue, resultDescription);
	}

	public String getProjectSuiteFile() {
		return this.projectSuiteFile;
	}

	public void setProjectSuiteFile(String projectSuiteFile) {
		String oldValue = this.projectSuiteFile;
		this.projectSuiteFile = projectSuiteFile;
		saveConfig();
		notifyPropertyChanged(PROJECT_SUITE_FILE_PROP_NAME, oldValue, projectSuiteFile);
	}	
	
	public String getProjectName() {
		return this.projectName;
	}

	public void setProjectName(String projectName) {
		String oldValue = this.projectName;
		this.projectName = projectName;
		saveConfig();
		notifyPropertyChanged(PROJECT_NAME_PROP_NAME, oldValue, projectName);
	}
	
	public String getScriptUnit() {
		return this.scriptUnit;
	}

	public void setScriptUnit(String scriptUnit) {
		String oldValue = this.scriptUnit;
		this.scriptUnit = scriptUnit;
		saveConfig();
		notifyPropertyChanged(SCRIPT_UNIT_PROP_NAME, oldValue, scriptUnit);
	}
	
	public String getScriptRoutine() {
		return this.scriptRoutine;
	}

	public void setScriptRoutine(String scriptRoutine) {
		String oldValue = this.scriptRoutine;
		this.scriptRoutine = scriptRoutine;
		saveConfig();
		notifyPropertyChanged(SCRIPT_ROUTINE_PROP_NAME, oldValue, scriptRoutine);
	}	
	
	/**
	 * Linear search of the shared runner list for the item whose key matches the stored testRunner
	 * value, such as "12 14"; returns that item's executable path, or null when the list is null,
	 * empty or holds no match.
	 */
	private String findExecutable(String autoVer) {
		if (autoRunItems != null && autoRunItems.size() > 0) {
			for (TCItem item : autoRunItems) {
				if (itemKey(item).equals(autoVer)) return item.getExec(); // return exec
			}
		}
		return null;
	}	
	
	// integration
	public List<TCItem> getAutoRunPaths() {
		return autoRunItems;
	}
	
	/**
	 * Replaces the static list for every instance, not just this one; it overloads the String
	 * setter that stores the selected runner key.
	 */
	public void setTestRunner(List<TCItem> autoRunPaths) {
		TCIntegrationTestStep.autoRunItems = autoRunPaths;
	}	
	// integration end
	
	public TCIntegrationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		// Base construction must run first, since loadConfig, saveConfig and addProperty all rely
		// on the inherited config and property support.
		super(testCase, config, true, forLoadTest);

		// These entries go into the static list on every construction, so it gains one copy of the
		// whole set per step created; describeCode still finds the first match.
		resultCodes.add( new resultCode(CODE_NONE, "" ) ) ;
		resultCodes.add( new resultCode(CODE_WARNING, messages.get("TCIntegrationTestStep.resultMessages.warning") ) ) ;
		resultCodes.add( new resultCode(CODE_ERROR, messages.get("TCIntegrationTestStep.resultMessages.error") ) ) ;
		resultCodes.add( new resultCode(CODE_NO_RUN, messages.get("TCIntegrationTestStep.resultMessages.norun")));
		resultCodes.add( new resultCode(CODE_TIMEOUT, messages.get("TCIntegrationTestStep.resultMessages.timeout") ) ) ;
		resultCodes.add( new resultCode(CODE_RERUN, messages.get("TCIntegrationTestStep.resultMessages.rerun") ) ) ;
		resultCodes.add( new resultCode(CODE_NO_LICENSE, messages.get("TCIntegrationTestStep.resultMessages.nolicense") ) ) ;
		resultCodes.add( new resultCode(CODE_INTERNAL_ERROR, messages.get("TCIntegrationTestStep.resultMessages.internalError") ) ) ;
		resultCodes.add( new resultCode(CODE_TC_EXECUTION_ERROR, messages.get("TCIntegrationTestStep.resultMessages.tcExecutionError") ) ) ;
		resultCodes.add( new resultCode(CODE_OS_EXECUTION_ERROR, messages.get("TCIntegrationTestStep.resultMessages.osExecutionError") ) ) ;
		resultCodes.add( new resultCode(CODE_NOT_SUPPORTED_OS, messages.get("TCIntegrationTestStep.resultMessages.notSupportOS") ) ) ;

		// Steps created for load tests get no icon and never write a default config.
		if (!forLoadTest) {
			setIcon(UISupport.createImageIcon(ICON_NAME));
		}

		// A step without a stored config gets one built from the current field values; otherwise
		// the stored values fill the fields.
		if( config.getConfig()==null ){
			if (!forLoadTest) saveConfig();
		} else {
			loadConfig();
		}

		// Exposes each setting as a step property under its constant name; after this block the
		// constructor reloads the shared autoRunItems from
		// TestCompleteIntegrationUtil.getItemsList(), replacing the list for every existing
		// instance.
		addProperty(new TestStepBeanProperty(EXECUTION_RESULT, false, this, EXECUTION_RESULT, this));
		addProperty(new TestStepBeanProperty(RESULT_DESCRIPTION, false, this, RESULT_DESCRIPTION, this));		
		addProperty(new TestStepBeanProperty(TEST_RUNNER_PROP_NAME, false, this, TEST_RUNNER_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(PROJECT_SUITE_FILE_PROP_NAME, false, this, PROJECT_SUITE_FILE_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(RUN_MODE_PROP_NAME, false, this, RUN_MODE_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(PROJECT_NAME_PROP_NAME, false, this, PROJECT_NAME_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(TEST_PROP_NAME, false, this, TEST_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(OTHER_ARGS_PROP_NAME, false, this, OTHER_ARGS_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(SCRIPT_UNIT_PROP_NAME, false, this, SCRIPT_UNIT_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(SCRIPT_ROUTINE_PROP_NAME, false, this, SCRIPT_ROUTINE_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(EXPORT_TEST_LOG_PROP_NAME, false, this, EXPORT_TEST_LOG_PROP_NAME, this));		
		addProperty(new TestStepBeanProperty(SILENT_MODE_PROP_NAME, false, this, SILENT_MODE_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(SILENT_MODE_LOG_PROP_NAME, false, this, SILENT_MODE_LOG_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(OTHER_TEST_PROP_NAME, false, this, OTHER_TEST_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(TIMEOUT_PROP_NAME, false, this, TIMEOUT_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(SHOW_TEST_LOG_PROP_NAME, false, this, SHOW_TEST_LOG_PROP_NAME, this));
		addProperty(new TestStepBeanProperty(WARNING_AS_ERROR_PROP_NAME, false, this, WARNING_AS_ERROR_PROP_NAME, this));

		// integration
		autoRunItems = TestCompleteIntegrationUtil.getItemsList();
	}
	
	public boolean isRunInSilentMode() {
		return silentMode;
    }	
    
    /**
     * Always saves and notifies, unlike setInSilentMode, and fires no property-value change.
     */
    public void setRunInSilentMode(boolean silent) {
        boolean oldValue = silentMode;
        silentMode = silent;
        saveConfig();
        notifyPropertyChanged("silentMode", oldValue, silentMode);
    }	

	public String getTestRunner() {
		return testRunner;
	}

	public void setTestRunner(String testRunner) {
		String oldValue = this.testRunner;
		this.testRunner = testRunner;
		saveConfig();
		notifyPropertyChanged(TEST_RUNNER_PROP_NAME, oldValue, testRunner);
	}
	
	public String getRunMode() {
		return runMode;
	}

	public void setRunMode(String runMode) {
		String oldValue = this.runMode;
		this.runMode = runMode;
		saveConfig();
		notifyPropertyChanged(RUN_MODE_PROP_NAME, oldValue, runMode);
	}	
	
	public String getOtherTest() {
		return this.otherTest;
	}

	public void setOtherTest(String otherTest) {
		String oldValue = this.otherTest;
		this.otherTest = otherTest;
		saveConfig();
		notifyPropertyChanged(OTHER_TEST_PROP_NAME, oldValue, otherTest);
	}
	
	public String getTest() {
		return this.test;
	}

	public void setTest(String test) {
		String oldValue = this.test;
		this.test = test;
		saveConfig();
		notifyPropertyChanged(TEST_PROP_NAME, oldValue, test);
	}	
	
	public String getOtherArgs() {
		return this.otherArgs;
	}

	public void setOtherArgs(String otherArgs) {
		String oldValue = this.otherArgs;
		this.otherArgs = otherArgs;
		saveConfig();
		notifyPropertyChanged(OTHER_ARGS_PROP_NAME, oldValue, otherArgs);
	}	
	
	public String getExportTestLog() {
		return exportTestLog;
	}

	public void setExportTestLog(String exportTestLog) {
		String oldValue = this.exportTestLog;
		this.exportTestLog = exportTestLog;
		saveConfig();
		notifyPropertyChanged(EXPORT_TEST_LOG_PROP_NAME, oldValue, exportTestLog);
	}
	
	public String getSilentModeLog() {
		return silentModeLog;
	}

	public void setSilentModeLog(String silentModeLog) {
		String oldValue = this.silentModeLog;
		this.silentModeLog = silentModeLog;
		saveConfig();
		notifyPropertyChanged(SILENT_MODE_LOG_PROP_NAME, oldValue, silentModeLog);
	}	
	
    /**
     * Returns showTestLog; run adds "/DoNotShowLog" to the command whenever this is true.
     */
    public boolean isDoNotShowLog() {
        return showTestLog;
    }
    
    public boolean isWarningAsError() {
        return warningAsError;
    }
    
    public void setWarningAsError(boolean warningAsError) {
        boolean oldValue = this.warningAsError;
        if (oldValue != (this.warningAsError = warningAsError)) {
            saveConfig();
            notifyPropertyChanged(WARNING_AS_ERROR_PROP_NAME, oldValue, warningAsError);
            firePropertyValueChanged(WARNING_AS_ERROR_PROP_NAME, String.valueOf(oldValue), String.valueOf(warningAsError));
        }
    }		
	
	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		String oldValue = this.timeout;
		this.timeout = timeout;
		saveConfig();
		notifyPropertyChanged(TIMEOUT_PROP_NAME, oldValue, timeout);
	}	

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		// Collects the ${...} expansions found in each listed property, booleans included, so
		// references inside any setting are reported to the expansion framework.
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, RESULT_DESCRIPTION));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, EXECUTION_RESULT));
		
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TIMEOUT_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TEST_RUNNER_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, EXPORT_TEST_LOG_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SILENT_MODE_LOG_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, PROJECT_SUITE_FILE_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, PROJECT_NAME_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SCRIPT_UNIT_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SCRIPT_ROUTINE_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SILENT_MODE_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SHOW_TEST_LOG_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, WARNING_AS_ERROR_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, RUN_MODE_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TEST_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, OTHER_TEST_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, OTHER_ARGS_PROP_NAME));
		return result.toArray(new PropertyExpansion[result.size()]);
	}
	
	@Override
	public boolean isDisabled() {
		// Any non-Windows host disables the step, whatever the inherited setting says.
		if (isDisabledBySystem()) {
			return true;
		}
		return super.isDisabled();
	}

	public boolean isDisabledBySystem() {
		return !UISupport.isWindows();
	}
	
	@Override
	public String getLabel() {
		// Off Windows the label is the plain name plus " (Windows Only)", bypassing the inherited
		// label.
		String name = getName();
		if (isDisabledBySystem()) {
			return name + " (Windows Only)";
		}
		return super.getLabel();
	}	
	
	private String emptyParameterMessage(String parameterName) {
		return "Parameter \""+parameterName+"\" may not be null or empty";
	};	
	
	private String notStringMessage(String parameterName) {
		return "Parameter \""+parameterName+"\" may not be string";
	}
	
	/**
	 * Returns "" when no entry matches, for example for an exit code outside the defined set.
	 */
	private String describeCode(int code) {
		String res = "";
		for (resultCode r : resultCodes) {
			if (r.getCode() == code) {
				res = r.getDescription();
				break;
			}
		}
		return res;
	}	
	
	/**
	 * Expands the path against the run context before touching the file; a failed delete or an
	 * exception is only logged, and the run carries on.
	 */
	private void deleteFile(String fileName, TestCaseRunContext context) {
		try {
	    	String s = PropertyExpander.getDefaultExpander().expand(context, fileName);
	    	File f = new File(s);
	        if (f.exists()) {
	    		if (!f.delete()) {
	    			SoapUI.log(messages.get("TCIntegrationTestStep.fileActions.error.canNotDeleteBecause"));
	    		}
	    	}
		} catch (Exception ex) {
			SoapUI.log( String.format(
					messages.get("TCIntegrationTestStep.fileActions.error.canNotDeleteBecause"), 
					ex.getMessage() ));
		}
	}	
	
	/**
	 * Each return path fills a WsdlTestStepResult and sets resultDescription directly, so no
	 * property-change notification fires for it; only the path that reaches the process calls
	 * saveConfig and stopTimer.
	 */
	@Override
	public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
		Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "TCIntegration");
		
		// Preset so that every early validation failure below reports the internal-error
		// description.
		executionResult = CODE_INTERNAL_ERROR;
		
		//WSReadyApiLicenseRequired
		if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
			// Without the required license the step returns at once, before the timer starts and
			// without updating resultDescription.
			return createNoLicenseResult();
		} else {
			WsdlTestStepResult result = new WsdlTestStepResult(this);
			result.startTimer();
			// Checked again here because run can be invoked even though isDisabled already reports
			// the step disabled off Windows.
			if (!UISupport.isWindows()) {
				executionResult = CODE_NOT_SUPPORTED_OS;
				resultDescription = describeCode(executionResult);	
				result.addMessage(describeCode(executionResult));
				result.setStatus(TestStepStatus.FAILED);
				return result;
			}
			Process process = null;
			String autoVer = getTestRunner();
			// Resolves the stored runner key to an executable path, then expands properties in
			// that path.
			String testRunnerL = findExecutable(autoVer);
			testRunnerL = context.expand(testRunnerL);
			if (testRunnerL == null) {
				result.addMessage(emptyParameterMessage(TEST_RUNNER_PROP_NAME));
				result.setStatus(TestStepStatus.FAILED);
				resultDescription = describeCode(executionResult);				
				return result;			
			}
			// The path must name an existing regular file; a directory is rejected as well.
			File f = new File(testRunnerL);
			if (!f.exists() || f.isDirectory()) {
				result.addMessage("File to run \"" + testRunnerL + "\" not found");
				result.setStatus(TestStepStatus.FAILED);
				resultDescription = describeCode(executionResult);	
				return result;		
			}	
			// The project suite file is the only mandatory argument apart from the executable.
			if (StringUtils.isNullOrEmpty(projectSuiteFile)){
				result.addMessage(emptyParameterMessage(PROJECT_SUITE_FILE_PROP_NAME));
				result.setStatus(TestStepStatus.FAILED);
				resultDescription = describeCode(executionResult);	
				return result;
			}			
			// An empty timeout is allowed and simply omitted; a non-empty one must pass isInteger,
			// so "30" is accepted and "30s" fails the step.
			if (!StringUtils.isNullOrEmpty(timeout) && !isInteger(getTimeout())) {
				result.addMessage(notStringMessage(TIMEOUT_PROP_NAME));
				result.setStatus(TestStepStatus.FAILED);
				resultDescription = describeCode(executionResult);	
				return result;
			}
			try{
				List<String> commandArgs = new ArrayList<String>(); 
				String runMode = getRunMode();
				// This local copy hides the field, so defaulting to SELECT_CODE_SUITE here does
				// not change the stored runMode.
				if (runMode == null || runMode.length() == 0) {
					runMode = SELECT_CODE_SUITE;
				}
				// Arguments are added in a fixed order: executable, "/exit", "/run", optional mode
				// flags, the suite file, selector options, then timeout, logs and extra arguments.
				commandArgs.add(testRunnerL);
				commandArgs.add(BASE_RUN_CL_PROPERTY); //  /exit
				commandArgs.add(BASE_EXIT_CL_PROPERTY); // /run
				if (getSilentMode()) {
					commandArgs.add("/SilentMode");
				}
				if (isDoNotShowLog()) {		
					commandArgs.add("/DoNotShowLog");
				}	
				commandArgs.add(projectSuiteFile);
				// switch selection
				switch (runMode) {
				case SELECT_CODE_SUITE:
					// do nothing
					break;
				// Each selector strips double quotes from the user value before wrapping it in
				// quotes, so project name My "App" becomes /project:"My App"; an empty value adds
				// nothing, and a runMode matching no case adds no selector.
				case SELECT_CODE_PROJECT:
					if (!StringUtils.isNullOrEmpty(projectName)){
						String tmp = "/project:\"" + projectName.replace("\"", "") + "\"";
						commandArgs.add(tmp);
					}
					break;
				// Keyword mode prefixes the test name with "keywordtests|", so test Login gives
				// /t:"keywordtests|Login".
				case SELECT_CODE_KEYWORD_TEST:
					if (!StringUtils.isNullOrEmpty(projectName)){
						String tmp = "/project:\"" + projectName.replace("\"", "") + "\"";
						commandArgs.add(tmp);
					}
					if (!StringUtils.isNullOrEmpty(test)) {
						String tmp = "/t:\"keywordtests|" + test.replace("\"", "") + "\"";
						commandArgs.add(tmp);
					}
					break;
				case SELECT_CODE_UNIT:
					if (!StringUtils.isNullOrEmpty(projectName)){
						String tmp = "/project:\"" + projectName.replace("\"", "") + "\"";
						commandArgs.add(tmp);
					}
					if (!StringUtils.isNullOrEmpty(scriptUnit)) {
						String tmp = "/unit:\"" + scriptUnit.replace("\"", "") + "\"";
						commandArgs.add(tmp);
					}
					if (!StringUtils.isNullOrEmpty(scriptRoutine)) {
						String tmp = "/routine:\"" + scriptRoutine.replace("\"", "") + "\"";
						commandArgs.add(tmp);
					}
					break;
				case SELECT_CODE_OTHER:
					if (!StringUtils.isNullOrEmpty(projectName)){
						String tmp = "/project:\"" + projectName.replace("\"", "") + "\"";
						commandArgs.add(tmp);
					}
					if (!StringUtils.isNullOrEmpty(otherTest)) {
						String tmp = "/test:\"" + otherTest.replace("\"", "") + "\""; 
						commandArgs.add(tmp);
					}
					break;
				}				
				// Timeout and both log paths are quoted without stripping embedded quotes, unlike
				// the selector values above.
				if (!StringUtils.isNullOrEmpty(timeout)) {
					String tmp = "/Timeout:\"" + getTimeout() + "\"";
					commandArgs.add(tmp);
				}
				// Any existing export log file is removed before the run starts.
				if (!StringUtils.isNullOrEmpty(exportTestLog)) {
					String tmp = "/ExportLog:\"" + exportTestLog + "\"";
					commandArgs.add(tmp);
					deleteFile(exportTestLog, context);
				}
				// The error log is passed only when silent mode is on; with silent mode off a
				// configured silentModeLog is ignored and its file is not removed.
				if (getSilentMode() && !StringUtils.isNullOrEmpty(silentModeLog)) {
					String tmp = "/ErrorLog:\"" + silentModeLog + "\"";
					commandArgs.add(tmp);
					deleteFile(silentModeLog, context);
				}
				// Added as a single array element, so several options typed here reach the process
				// as one argument.
				if (!StringUtils.isNullOrEmpty(otherArgs)) { 
					commandArgs.add(otherArgs);
				}
            	// variable expansion			
                final PropertyExpander expander = PropertyExpander.getDefaultExpander();
               // Expansion runs after the list is built, so ${...} references in any argument,
               // including the already-expanded executable path, are resolved against the run
               // context.
               for (int i=0; i < commandArgs.size(); i++) {
                   String e = commandArgs.get(i);
                   e = expander.expand(context, e);               
                   commandArgs.set(i, e);
               }       		
				String[] command = commandArgs.toArray(new String[commandArgs.size()]);				
				// RUN !!
				SoapUI.log("Run TestComplete Test Step command line: " + commandArgs.toString());				
				try {
					// Any exception from launching the process or reading its exit code is caught
					// below and recorded as CODE_OS_EXECUTION_ERROR.
					process = TestCompleteIntegrationUtil.exec(command, false, true);	
					// Process.exitValue throws IllegalThreadStateException if the process has not
					// terminated yet, which also ends in CODE_OS_EXECUTION_ERROR.
					int rc = process.exitValue(); 
					executionResult = rc;	
				} catch (Exception ex) { // bad programm terminate...
					executionResult = CODE_OS_EXECUTION_ERROR;
				}
				// && binds tighter than ||: exit 0 always passes, exit 1 passes only while
				// warningAsError is false, and any other code, for example 2, fails with its
				// description from describeCode.
				if (executionResult == 0 || executionResult == 1 && !isWarningAsError() ){
					result.setStatus(TestStepStatus.OK);
				} else {
					result.addMessage("TCIntegration Run Result : " + describeCode(executionResult) );
					result.setStatus(TestStepStatus.FAILED);
				}
			}
			catch(Exception e){
				// Errors while assembling the command fail the step but leave executionResult at
				// CODE_INTERNAL_ERROR.
				result.addMessage("TCIntegration Exception" + e.getMessage());
				result.setStatus(TestStepStatus.FAILED);
			}
			// Persists the new executionResult; resultDescription is assigned after this call, so
			// the stored description still comes from the previous save.
			saveConfig();
			result.stopTimer();
			resultDescription = describeCode(executionResult);	
			return result;
		}
	}
}
