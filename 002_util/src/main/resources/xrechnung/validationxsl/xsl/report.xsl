<?xml version="1.0" encoding="UTF-8"?>
<!-- The report: each finding with its level, the verdict, and the XHTML summary a reader sees. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:in="http://www.xoev.de/de/validator/framework/1/createreportinput"
                xmlns:svrl="http://purl.oclc.org/dsdl/svrl"
                xmlns:rep="http://www.xoev.de/de/validator/varl/1"
                xmlns="http://www.w3.org/1999/xhtml"
                exclude-result-prefixes="in svrl">
    <xsl:template match="/in:createReportInput">
        <xsl:variable name="messages" as="element(rep:message)*">
            <xsl:for-each select="in:xmlSyntaxError">
                <rep:message level="{if (@severity = 'SEVERITY_WARNING') then 'warning' else 'error'}" code="XSD">
                    <xsl:value-of select="."/>
                </rep:message>
            </xsl:for-each>
            <xsl:for-each select="svrl:schematron-output/svrl:failed-assert">
                <rep:message level="{if (@flag = ('warning', 'information')) then @flag else 'error'}" code="{@id}">
                    <xsl:value-of select="normalize-space(svrl:text)"/>
                </rep:message>
            </xsl:for-each>
        </xsl:variable>
        <xsl:variable name="valid" select="not($messages[@level = 'error'])"/>
        <rep:report valid="{$valid}">
            <rep:scenarioMatched><xsl:value-of select="in:scenario"/></rep:scenarioMatched>
            <xsl:sequence select="$messages"/>
            <html>
                <head>
                    <meta charset="UTF-8"/>
                    <title>Prüfbericht</title>
                </head>
                <body>
                    <h1>Prüfbericht</h1>
                    <p>Dokument: <xsl:value-of select="in:documentReference"/></p>
                    <p>Szenario: <xsl:value-of select="in:scenario"/></p>
                    <p>Bewertung: <b><xsl:value-of select="if ($valid) then 'Empfehlung: annehmen' else 'Empfehlung: ablehnen'"/></b></p>
                    <xsl:for-each select="'error', 'warning', 'information'">
                        <xsl:variable name="level" select="."/>
                        <h2><xsl:value-of select="$level"/> (<xsl:value-of select="count($messages[@level = $level])"/>)</h2>
                        <xsl:if test="$messages[@level = $level]">
                            <ul>
                                <xsl:for-each select="$messages[@level = $level]">
                                    <li><xsl:value-of select="@code"/>: <xsl:value-of select="."/></li>
                                </xsl:for-each>
                            </ul>
                        </xsl:if>
                    </xsl:for-each>
                </body>
            </html>
        </rep:report>
    </xsl:template>
</xsl:stylesheet>
