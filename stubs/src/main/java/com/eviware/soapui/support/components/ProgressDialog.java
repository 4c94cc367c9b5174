// Stand-in for the SoapUI host core: the dialog that shows the progress of a long task.
package com.eviware.soapui.support.components;

import javax.swing.JDialog;

public class ProgressDialog extends JDialog
{
}
