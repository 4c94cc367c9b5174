// Stand-in for the SoapUI host core: the action list builder of the SoapUI navigator.
package com.eviware.soapui;

import com.eviware.soapui.support.action.swing.ActionListBuilder;

public class SoapUIActionListBuilder extends ActionListBuilder
{
}
