<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:svrl="http://purl.oclc.org/dsdl/svrl" xmlns:t="urn:test">
    <xsl:template match="/t:doc">
        <svrl:schematron-output>
            <svrl:fired-rule context="/t:doc"/>
            <xsl:if test="not(t:id)">
                <svrl:failed-assert id="ID-1" flag="fatal" location="/t:doc" test="t:id">
                    <svrl:text>A doc shall have an id.</svrl:text>
                </svrl:failed-assert>
            </xsl:if>
        </svrl:schematron-output>
    </xsl:template>
</xsl:stylesheet>
