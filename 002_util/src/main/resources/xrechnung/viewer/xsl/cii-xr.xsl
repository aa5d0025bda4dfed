<?xml version="1.0" encoding="UTF-8"?>
<!-- CII CrossIndustryInvoice to the intermediate invoice XML. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:rsm="urn:un:unece:uncefact:data:standard:CrossIndustryInvoice:100"
                xmlns:ram="urn:un:unece:uncefact:data:standard:ReusableAggregateBusinessInformationEntity:100"
                xmlns:udt="urn:un:unece:uncefact:data:standard:UnqualifiedDataType:100"
                exclude-result-prefixes="rsm ram udt">
    <xsl:output method="xml" indent="yes"/>
    <xsl:template match="/rsm:CrossIndustryInvoice">
        <xsl:variable name="agreement" select="rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeAgreement"/>
        <xsl:variable name="settlement" select="rsm:SupplyChainTradeTransaction/ram:ApplicableHeaderTradeSettlement"/>
        <xsl:variable name="sums" select="$settlement/ram:SpecifiedTradeSettlementHeaderMonetarySummation"/>
        <invoice>
            <number><xsl:value-of select="rsm:ExchangedDocument/ram:ID"/></number>
            <type><xsl:value-of select="rsm:ExchangedDocument/ram:TypeCode"/></type>
            <issueDate><xsl:apply-templates select="rsm:ExchangedDocument/ram:IssueDateTime/udt:DateTimeString"/></issueDate>
            <dueDate><xsl:apply-templates select="($settlement/ram:SpecifiedTradePaymentTerms/ram:DueDateDateTime/udt:DateTimeString)[1]"/></dueDate>
            <currency><xsl:value-of select="$settlement/ram:InvoiceCurrencyCode"/></currency>
            <buyerReference><xsl:value-of select="$agreement/ram:BuyerReference"/></buyerReference>
            <xsl:apply-templates select="$agreement/ram:SellerTradeParty, $agreement/ram:BuyerTradeParty"/>
            <totals>
                <net><xsl:value-of select="$sums/ram:TaxBasisTotalAmount"/></net>
                <tax><xsl:value-of select="$sums/ram:TaxTotalAmount[1]"/></tax>
                <gross><xsl:value-of select="$sums/ram:GrandTotalAmount"/></gross>
                <payable><xsl:value-of select="$sums/ram:DuePayableAmount"/></payable>
            </totals>
            <xsl:for-each select="rsm:SupplyChainTradeTransaction/ram:IncludedSupplyChainTradeLineItem">
                <line>
                    <id><xsl:value-of select="ram:AssociatedDocumentLineDocument/ram:LineID"/></id>
                    <name><xsl:value-of select="ram:SpecifiedTradeProduct/ram:Name"/></name>
                    <quantity unit="{ram:SpecifiedLineTradeDelivery/ram:BilledQuantity/@unitCode}"><xsl:value-of select="ram:SpecifiedLineTradeDelivery/ram:BilledQuantity"/></quantity>
                    <netAmount><xsl:value-of select="ram:SpecifiedLineTradeSettlement/ram:SpecifiedTradeSettlementLineMonetarySummation/ram:LineTotalAmount"/></netAmount>
                </line>
            </xsl:for-each>
        </invoice>
    </xsl:template>
    <xsl:template match="ram:SellerTradeParty | ram:BuyerTradeParty">
        <xsl:element name="{if (self::ram:SellerTradeParty) then 'seller' else 'buyer'}">
            <name><xsl:value-of select="ram:Name"/></name>
            <street><xsl:value-of select="ram:PostalTradeAddress/ram:LineOne"/></street>
            <postcode><xsl:value-of select="ram:PostalTradeAddress/ram:PostcodeCode"/></postcode>
            <city><xsl:value-of select="ram:PostalTradeAddress/ram:CityName"/></city>
            <country><xsl:value-of select="ram:PostalTradeAddress/ram:CountryID"/></country>
        </xsl:element>
    </xsl:template>
    <!-- Format 102 (CCYYMMDD) as an ISO date; other formats as given. -->
    <xsl:template match="udt:DateTimeString">
        <xsl:value-of select="if (@format = '102') then replace(., '^(\d{4})(\d{2})(\d{2})$', '$1-$2-$3') else ."/>
    </xsl:template>
</xsl:stylesheet>
