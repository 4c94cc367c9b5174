/*
 * Pairs one XPath holder with a proposed replacement path. It keeps the path held at construction
 * and the first proposal, so the proposal can be compared and later written back.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

public class XPathRefactoringData
{
	private final XPathForRefactoring refactoring;
	private final String oldPath;
	private final String initialNewPath;
	private String newPath;

	/**
	 * The holder must have a non-null label, otherwise IllegalArgumentException is thrown. oldPath
	 * is a snapshot taken now.
	 */
	public XPathRefactoringData( XPathForRefactoring refactoring, String newPath )
	{
		if( refactoring.getLabel() == null )
			throw new IllegalArgumentException( "label is needed" );

		this.refactoring = refactoring;
		this.oldPath = refactoring.getXPath();
		this.newPath = newPath;
		this.initialNewPath = newPath;
	}

	@Override
	public String toString()
	{
		return "XPathRefactoringData " + refactoring.getLabel();
	}

	public String getLabel()
	{
		return refactoring.getLabel();
	}

	/**
	 * Reads the holder's current path, which can differ from the oldPath snapshot after
	 * getUpdatedXPath has run.
	 */
	public String getOldPath()
	{
		return refactoring.getXPath();
	}

	public String getNewPath()
	{
		return newPath;
	}

	public void setNewPath( String newPath )
	{
		this.newPath = newPath;
	}

	public boolean newPathIsSet()
	{
		if( newPath != null && newPath.length() > 0 )
			return true;
		else
			return false;
	}

	/**
	 * Compares the snapshot with the initial proposal, not with newPath, so later setNewPath edits
	 * do not change the result.
	 */
	public boolean isSameAsBefore()
	{
		if( oldPath != null && oldPath.equals( initialNewPath ) )
			return true;
		else
			return false;
	}

	/**
	 * A null or empty new path writes the snapshot back instead.
	 */
	public XPathForRefactoring getUpdatedXPath()
	{
		if( newPath != null && newPath.length() > 0 )
			refactoring.setXPath( newPath );
		else
			refactoring.setXPath( oldPath );
		return refactoring;
	}

}
