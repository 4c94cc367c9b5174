package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;

import javax.swing.ImageIcon;

/**
 * An assertion that checked a message of an exchange: what it covered of the default message.
 */
public class AssertionNode implements CoverageTreeNode
{
	private final TestAssertion testAssertion;
	private final MessageExchangeMessage message;

	public AssertionNode( TestAssertion testAssertion, MessageExchangeMessage message )
	{
		this.testAssertion = testAssertion;
		this.message = message;
	}

	public TestAssertion getTestAssertion()
	{
		return testAssertion;
	}

	public MessageExchangeMessage getMessageExchangeMessage()
	{
		return message;
	}

	public Coverage getCoverage()
	{
		return message.getAssertionCoverage( testAssertion );
	}

	public String getContent()
	{
		return message.getContent();
	}

	public String getDefaultMessage()
	{
		return message.getDefaultMessage();
	}

	public String getText()
	{
		return testAssertion.getName();
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public int getChildCount()
	{
		return 0;
	}

	public Object getChildAt( int index )
	{
		return null;
	}

	public ModelItem getModelItem()
	{
		return testAssertion.getAssertable().getModelItem();
	}

	public void release()
	{
	}

	@Override
	public String toString()
	{
		return getText();
	}
}
