package com.eviware.soapui.impl.coverage;

/**
 * The lines (1-based, both included) that a part of a covered element takes in its document, e.g. its start tag.
 */
class NodeRange
{
	final int startLine;
	final int endLine;

	NodeRange( int startLine, int endLine )
	{
		this.startLine = startLine;
		this.endLine = endLine;
	}
}
