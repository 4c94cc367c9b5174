// Stand-in for Active Query Builder: how the metadata tree groups the database objects.
package com.adbs.querybuilder;

public enum ObjectsGroupingType
{
	DatabaseSchemaType
}
