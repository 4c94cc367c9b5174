<?xml version="1.0" encoding="UTF-8"?>
<!-- One page of the HTML coverage report: a project, an interface or an operation with its messages line by line. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:cov="http://eviware.com/soapui/coverage" exclude-result-prefixes="cov">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="cov:projectCoverage">
		<xsl:call-template name="page">
			<xsl:with-param name="title" select="concat('Project ', @name)"/>
			<xsl:with-param name="children" select="cov:interface"/>
			<xsl:with-param name="childKind" select="'Interface'"/>
		</xsl:call-template>
	</xsl:template>

	<xsl:template match="cov:interfaceCoverage">
		<xsl:call-template name="page">
			<xsl:with-param name="title" select="concat('Interface ', @name)"/>
			<xsl:with-param name="children" select="cov:operation"/>
			<xsl:with-param name="childKind" select="'Operation'"/>
		</xsl:call-template>
	</xsl:template>

	<xsl:template match="cov:operationCoverage">
		<xsl:call-template name="page">
			<xsl:with-param name="title" select="concat('Operation ', @interfaceName, ' - ', @name)"/>
			<xsl:with-param name="children" select="/.."/>
			<xsl:with-param name="childKind" select="''"/>
		</xsl:call-template>
	</xsl:template>

	<xsl:template name="page">
		<xsl:param name="title"/>
		<xsl:param name="children"/>
		<xsl:param name="childKind"/>
		<html>
			<head>
				<title><xsl:value-of select="$title"/></title>
				<link rel="stylesheet" type="text/css" href="coverage.css"/>
			</head>
			<body>
				<h1><xsl:value-of select="$title"/></h1>
				<table class="coverage">
					<tr><th>Element</th><th>Elements</th><th>Covered</th><th>Asserted</th><th>Coverage</th></tr>
					<xsl:call-template name="row">
						<xsl:with-param name="name" select="'Total'"/>
						<xsl:with-param name="coverage" select="cov:contractCoverage"/>
					</xsl:call-template>
					<xsl:for-each select="$children">
						<xsl:call-template name="row">
							<xsl:with-param name="name" select="concat($childKind, ' ', @name)"/>
							<xsl:with-param name="ref" select="@ref"/>
							<xsl:with-param name="coverage" select="cov:contractCoverage"/>
						</xsl:call-template>
					</xsl:for-each>
				</table>
				<xsl:for-each select="cov:message">
					<h2><xsl:value-of select="@type"/></h2>
					<table class="coverage">
						<xsl:call-template name="row">
							<xsl:with-param name="name" select="@type"/>
							<xsl:with-param name="coverage" select="cov:contractCoverage"/>
						</xsl:call-template>
					</table>
					<pre class="message"><xsl:for-each select="cov:line">
						<span class="line {@coverage}"><xsl:choose>
							<xsl:when test="cov:segment"><xsl:for-each select="cov:segment"><span class="segment {@coverage}"><xsl:value-of select="@text"/></span></xsl:for-each></xsl:when>
							<xsl:otherwise><xsl:value-of select="@text"/></xsl:otherwise>
						</xsl:choose></span><xsl:text>&#10;</xsl:text></xsl:for-each></pre>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>

	<xsl:template name="row">
		<xsl:param name="name"/>
		<xsl:param name="ref"/>
		<xsl:param name="coverage"/>
		<tr>
			<td>
				<xsl:choose>
					<xsl:when test="$ref"><a href="{$ref}"><xsl:value-of select="$name"/></a></xsl:when>
					<xsl:otherwise><xsl:value-of select="$name"/></xsl:otherwise>
				</xsl:choose>
			</td>
			<td class="count"><xsl:value-of select="$coverage/@count"/></td>
			<td class="count"><xsl:value-of select="$coverage/@coverage"/></td>
			<td class="count"><xsl:value-of select="$coverage/@assertionCoverage"/></td>
			<td class="count">
				<xsl:if test="$coverage/@count &gt; 0">
					<xsl:value-of select="round( 100 * $coverage/@coverage div $coverage/@count )"/>%</xsl:if>
			</td>
		</tr>
	</xsl:template>
</xsl:stylesheet>
