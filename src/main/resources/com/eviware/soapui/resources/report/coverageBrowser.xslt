<?xml version="1.0" encoding="UTF-8"?>
<!-- The navigation frame of the HTML coverage report: the project, its interfaces and their operations. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:cov="http://eviware.com/soapui/coverage" exclude-result-prefixes="cov">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="cov:projectCoverage">
		<html>
			<head>
				<title>Coverage of <xsl:value-of select="@name"/></title>
				<link rel="stylesheet" type="text/css" href="coverage.css"/>
			</head>
			<body class="browser">
				<p><img src="project.png" alt=""/><a href="project.html" target="page"><xsl:value-of select="@name"/></a></p>
				<xsl:for-each select="cov:interface">
					<p class="interface"><img src="interface.png" alt=""/><a href="{@ref}" target="page"><xsl:value-of select="@name"/></a></p>
					<xsl:for-each select="cov:operation">
						<p class="operation"><img src="soap_operation.png" alt=""/><a href="{@ref}" target="page"><xsl:value-of select="@name"/></a></p>
					</xsl:for-each>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
