<?xml version="1.0" encoding="UTF-8"?>
<!-- XRechnung rules for CII: a few rules as Schematron would check them, written as XSLT that writes SVRL. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:svrl="http://purl.oclc.org/dsdl/svrl"
                xmlns:rsm="urn:un:unece:uncefact:data:standard:CrossIndustryInvoice:100"
                xmlns:ram="urn:un:unece:uncefact:data:standard:ReusableAggregateBusinessInformationEntity:100"
                xmlns:udt="urn:un:unece:uncefact:data:standard:UnqualifiedDataType:100">
    <xsl:template match="/">
        <svrl:schematron-output title="XRechnung rules for CII">
            <svrl:fired-rule context="/*"/>
            <xsl:for-each select="/*">
                <xsl:if test="not(normalize-space(string-join(rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeAgreement/ram:BuyerReference, '')))">
                    <svrl:failed-assert id="BR-DE-15" flag="fatal" location="/*" test="rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeAgreement/ram:BuyerReference">
                        <svrl:text>[BR-DE-15] The element Buyer reference (BT-10) shall be transmitted.</svrl:text>
                    </svrl:failed-assert>
                </xsl:if>
            </xsl:for-each>
        </svrl:schematron-output>
    </xsl:template>
</xsl:stylesheet>
