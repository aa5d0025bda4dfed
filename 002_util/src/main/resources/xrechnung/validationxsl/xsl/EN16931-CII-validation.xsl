<?xml version="1.0" encoding="UTF-8"?>
<!-- EN 16931 rules for CII: a few rules as Schematron would check them, written as XSLT that writes SVRL. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:svrl="http://purl.oclc.org/dsdl/svrl"
                xmlns:rsm="urn:un:unece:uncefact:data:standard:CrossIndustryInvoice:100"
                xmlns:ram="urn:un:unece:uncefact:data:standard:ReusableAggregateBusinessInformationEntity:100"
                xmlns:udt="urn:un:unece:uncefact:data:standard:UnqualifiedDataType:100">
    <xsl:template match="/">
        <svrl:schematron-output title="EN 16931 rules for CII">
            <svrl:fired-rule context="/*"/>
            <xsl:for-each select="/*">
                <xsl:if test="not(normalize-space(string-join(rsm:ExchangedDocument/ram:ID, '')))">
                    <svrl:failed-assert id="BR-02" flag="fatal" location="/*" test="rsm:ExchangedDocument/ram:ID">
                        <svrl:text>[BR-02] An Invoice shall have an Invoice number (BT-1).</svrl:text>
                    </svrl:failed-assert>
                </xsl:if>
                <xsl:if test="not(normalize-space(string-join(rsm:ExchangedDocument/ram:IssueDateTime/udt:DateTimeString, '')))">
                    <svrl:failed-assert id="BR-03" flag="fatal" location="/*" test="rsm:ExchangedDocument/ram:IssueDateTime/udt:DateTimeString">
                        <svrl:text>[BR-03] An Invoice shall have an Invoice issue date (BT-2).</svrl:text>
                    </svrl:failed-assert>
                </xsl:if>
                <xsl:if test="not(normalize-space(string-join(rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeSettlement/ram:InvoiceCurrencyCode, '')))">
                    <svrl:failed-assert id="BR-05" flag="fatal" location="/*" test="rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeSettlement/ram:InvoiceCurrencyCode">
                        <svrl:text>[BR-05] An Invoice shall have an Invoice currency code (BT-5).</svrl:text>
                    </svrl:failed-assert>
                </xsl:if>
                <xsl:if test="not(normalize-space(string-join(rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeAgreement/ram:SellerTradeParty/ram:Name, '')))">
                    <svrl:failed-assert id="BR-06" flag="fatal" location="/*" test="rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeAgreement/ram:SellerTradeParty/ram:Name">
                        <svrl:text>[BR-06] An Invoice shall contain the Seller name (BT-27).</svrl:text>
                    </svrl:failed-assert>
                </xsl:if>
                <xsl:if test="not(normalize-space(string-join(rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeAgreement/ram:BuyerTradeParty/ram:Name, '')))">
                    <svrl:failed-assert id="BR-07" flag="fatal" location="/*" test="rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeAgreement/ram:BuyerTradeParty/ram:Name">
                        <svrl:text>[BR-07] An Invoice shall contain the Buyer name (BT-44).</svrl:text>
                    </svrl:failed-assert>
                </xsl:if>
                <xsl:if test="not(normalize-space(string-join(rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradePaymentTerms/(ram:DueDateDateTime/udt:DateTimeString, ram:Description), '')))">
                    <svrl:failed-assert id="BR-CO-25" flag="warning" location="/*" test="rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradePaymentTerms/(ram:DueDateDateTime/udt:DateTimeString, ram:Description)">
                        <svrl:text>[BR-CO-25] An Invoice should give the Payment due date (BT-9) or the Payment terms (BT-20).</svrl:text>
                    </svrl:failed-assert>
                </xsl:if>
            </xsl:for-each>
        </svrl:schematron-output>
    </xsl:template>
</xsl:stylesheet>
