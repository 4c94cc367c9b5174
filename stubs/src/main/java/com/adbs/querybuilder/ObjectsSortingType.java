// Stand-in for Active Query Builder: how the metadata tree sorts the database objects.
package com.adbs.querybuilder;

public enum ObjectsSortingType
{
	SchemaTypeName
}
