<?xml version="1.0" encoding="UTF-8"?>
<!-- UBL Invoice (and, imported by ubl-creditnote-xr.xsl, UBL CreditNote) to the intermediate invoice XML. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:cbc="urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2"
                xmlns:cac="urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2"
                exclude-result-prefixes="cbc cac">
    <xsl:output method="xml" indent="yes"/>
    <xsl:template match="/*">
        <invoice>
            <number><xsl:value-of select="cbc:ID"/></number>
            <type><xsl:value-of select="cbc:InvoiceTypeCode | cbc:CreditNoteTypeCode"/></type>
            <issueDate><xsl:value-of select="cbc:IssueDate"/></issueDate>
            <dueDate><xsl:value-of select="(cbc:DueDate | cac:PaymentMeans/cbc:PaymentDueDate)[1]"/></dueDate>
            <currency><xsl:value-of select="cbc:DocumentCurrencyCode"/></currency>
            <buyerReference><xsl:value-of select="cbc:BuyerReference"/></buyerReference>
            <xsl:apply-templates select="cac:AccountingSupplierParty/cac:Party, cac:AccountingCustomerParty/cac:Party"/>
            <totals>
                <net><xsl:value-of select="cac:LegalMonetaryTotal/cbc:TaxExclusiveAmount"/></net>
                <tax><xsl:value-of select="cac:TaxTotal/cbc:TaxAmount[@currencyID = current()/cbc:DocumentCurrencyCode]"/></tax>
                <gross><xsl:value-of select="cac:LegalMonetaryTotal/cbc:TaxInclusiveAmount"/></gross>
                <payable><xsl:value-of select="cac:LegalMonetaryTotal/cbc:PayableAmount"/></payable>
            </totals>
            <xsl:for-each select="cac:InvoiceLine | cac:CreditNoteLine">
                <line>
                    <id><xsl:value-of select="cbc:ID"/></id>
                    <name><xsl:value-of select="cac:Item/cbc:Name"/></name>
                    <quantity unit="{*/@unitCode}"><xsl:value-of select="cbc:InvoicedQuantity | cbc:CreditedQuantity"/></quantity>
                    <netAmount><xsl:value-of select="cbc:LineExtensionAmount"/></netAmount>
                </line>
            </xsl:for-each>
        </invoice>
    </xsl:template>
    <xsl:template match="cac:Party">
        <xsl:element name="{if (parent::cac:AccountingSupplierParty) then 'seller' else 'buyer'}">
            <name><xsl:value-of select="cac:PartyLegalEntity/cbc:RegistrationName"/></name>
            <street><xsl:value-of select="cac:PostalAddress/cbc:StreetName"/></street>
            <postcode><xsl:value-of select="cac:PostalAddress/cbc:PostalZone"/></postcode>
            <city><xsl:value-of select="cac:PostalAddress/cbc:CityName"/></city>
            <country><xsl:value-of select="cac:PostalAddress/cac:Country/cbc:IdentificationCode"/></country>
        </xsl:element>
    </xsl:template>
</xsl:stylesheet>
