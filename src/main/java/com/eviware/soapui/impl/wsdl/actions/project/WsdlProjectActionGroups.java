/*
 * Holds the string keys under which project action groups are registered in the action registry.
 * The action group class below uses COMMON_PROJECT_ACTIONS to find the actions for an ordinary
 * open project.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

public class WsdlProjectActionGroups {

    public static final String DEFAULT_TOP_LEVEL_CLOSED_PROJECT_ACTIONS = "DefaultTopLevelClosedProjectActions";
    public static final String DEFAULT_TOP_LEVEL_ENCRYPTED_PROJECT_ACTIONS = "DefaultTopLevelEncryptedProjectActions";
    public static final String DEFAULT_TOP_LEVEL_DISABLED_PROJECT_ACTIONS = "DefaultTopLevelDisabledProjectActions";
    public static final String COMMON_PROJECT_ACTIONS = "CommonProjectActions";
}
