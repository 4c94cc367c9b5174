// Stand-in for the SoapUI host core: builds the action lists (popup menus) of model items.
package com.eviware.soapui.support.action.swing;

public class ActionListBuilder
{
}
