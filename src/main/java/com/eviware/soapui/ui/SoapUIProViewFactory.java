package com.eviware.soapui.ui;

/**
 * The Guice assisted-inject factory of the Pro views (project, test suite and test run views); the Pro user
 * interface module installs it. Each view joins it with its create method as the view comes into the build.
 */
public interface SoapUIProViewFactory
{
}
