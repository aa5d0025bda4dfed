<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:t="urn:test"
                xmlns:in="http://www.xoev.de/de/validator/framework/1/createreportinput"
                xmlns:svrl="http://purl.oclc.org/dsdl/svrl">
    <xsl:template match="/in:createReportInput">
        <t:report>
            <xsl:for-each select="in:xmlSyntaxError | svrl:schematron-output/svrl:failed-assert">
                <t:error><xsl:value-of select="normalize-space()"/></t:error>
            </xsl:for-each>
            <html xmlns="http://www.w3.org/1999/xhtml"><p><xsl:value-of select="in:scenario"/></p></html>
        </t:report>
    </xsl:template>
</xsl:stylesheet>
