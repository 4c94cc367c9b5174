// Stand-in for the SoapUI host core: the look of split pane dividers (the basic Swing one here).
package com.eviware.soapui.support.swing;

import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SoapUISplitPaneUI extends BasicSplitPaneUI
{
}
