<?xml version="1.0" encoding="UTF-8"?>
<!-- The intermediate invoice XML as XSL-FO for FOP: the invoice, the validation result and the
     scenario, with the invoice XML and the HTML protocol embedded as attachments. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format"
                xmlns:pdf="http://xmlgraphics.apache.org/fop/extensions/pdf">
    <xsl:param name="xrfile"/>
    <xsl:param name="protocolfile"/>
    <xsl:param name="validationresult"/>
    <xsl:param name="scenarioname"/>

    <xsl:template match="/invoice">
        <fo:root font-family="LiberationSans" font-size="10pt">
            <fo:layout-master-set>
                <fo:simple-page-master master-name="A4" page-width="210mm" page-height="297mm" margin="20mm">
                    <fo:region-body/>
                </fo:simple-page-master>
            </fo:layout-master-set>
            <fo:declarations>
                <pdf:embedded-file filename="xrechnung.xml" src="{$xrfile}" description="Rechnung (XML)"/>
                <pdf:embedded-file filename="pruefprotokoll.html" src="{$protocolfile}" description="Prüfprotokoll (HTML)"/>
            </fo:declarations>
            <fo:page-sequence master-reference="A4">
                <fo:flow flow-name="xsl-region-body">
                    <fo:block font-size="16pt" font-weight="bold" space-after="4mm">
                        <xsl:value-of select="if (type = '381') then 'Gutschrift' else 'Rechnung'"/>
                        <xsl:text> </xsl:text>
                        <xsl:value-of select="number"/>
                    </fo:block>
                    <fo:block>Rechnungsdatum: <xsl:value-of select="issueDate"/></fo:block>
                    <fo:block>Fällig: <xsl:value-of select="dueDate"/></fo:block>
                    <fo:block>Käuferreferenz: <xsl:value-of select="buyerReference"/></fo:block>
                    <fo:block>Währung: <xsl:value-of select="currency"/></fo:block>
                    <fo:table width="100%" space-before="6mm" space-after="6mm">
                        <fo:table-body>
                            <fo:table-row>
                                <xsl:for-each select="seller, buyer">
                                    <fo:table-cell>
                                        <fo:block font-weight="bold"><xsl:value-of select="if (self::seller) then 'Verkäufer' else 'Käufer'"/></fo:block>
                                        <fo:block><xsl:value-of select="name"/></fo:block>
                                        <fo:block><xsl:value-of select="street"/></fo:block>
                                        <fo:block><xsl:value-of select="postcode, city, country"/></fo:block>
                                    </fo:table-cell>
                                </xsl:for-each>
                            </fo:table-row>
                        </fo:table-body>
                    </fo:table>
                    <fo:table width="100%" border-bottom="0.5pt solid black">
                        <fo:table-column column-width="10%"/>
                        <fo:table-column column-width="55%"/>
                        <fo:table-column column-width="15%"/>
                        <fo:table-column column-width="20%"/>
                        <fo:table-header font-weight="bold" border-bottom="0.5pt solid black">
                            <fo:table-row>
                                <fo:table-cell><fo:block>Pos.</fo:block></fo:table-cell>
                                <fo:table-cell><fo:block>Bezeichnung</fo:block></fo:table-cell>
                                <fo:table-cell><fo:block text-align="end">Menge</fo:block></fo:table-cell>
                                <fo:table-cell><fo:block text-align="end">Netto</fo:block></fo:table-cell>
                            </fo:table-row>
                        </fo:table-header>
                        <fo:table-body>
                            <xsl:for-each select="line">
                                <fo:table-row>
                                    <fo:table-cell><fo:block><xsl:value-of select="id"/></fo:block></fo:table-cell>
                                    <fo:table-cell><fo:block><xsl:value-of select="name"/></fo:block></fo:table-cell>
                                    <fo:table-cell><fo:block text-align="end"><xsl:value-of select="quantity, quantity/@unit"/></fo:block></fo:table-cell>
                                    <fo:table-cell><fo:block text-align="end"><xsl:value-of select="netAmount"/></fo:block></fo:table-cell>
                                </fo:table-row>
                            </xsl:for-each>
                        </fo:table-body>
                    </fo:table>
                    <fo:block text-align="end" space-before="3mm">Summe netto: <xsl:value-of select="totals/net, currency"/></fo:block>
                    <fo:block text-align="end">Umsatzsteuer: <xsl:value-of select="totals/tax, currency"/></fo:block>
                    <fo:block text-align="end">Summe brutto: <xsl:value-of select="totals/gross, currency"/></fo:block>
                    <fo:block text-align="end" font-weight="bold">Zahlbetrag: <xsl:value-of select="totals/payable, currency"/></fo:block>
                    <fo:block space-before="10mm" border-top="0.5pt solid black" padding-top="2mm">Prüfergebnis: <xsl:value-of select="$validationresult"/></fo:block>
                    <fo:block>Szenario: <xsl:value-of select="$scenarioname"/></fo:block>
                </fo:flow>
            </fo:page-sequence>
        </fo:root>
    </xsl:template>
</xsl:stylesheet>
