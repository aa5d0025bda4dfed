<?xml version="1.0" encoding="UTF-8"?>
<!-- The intermediate invoice XML of the viewer stylesheets as XHTML. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">
    <xsl:output method="xhtml" omit-xml-declaration="yes" indent="yes"/>
    <xsl:template match="/invoice">
        <xsl:variable name="title" select="concat(if (type = '381') then 'Gutschrift ' else 'Rechnung ', number)"/>
        <html>
            <head>
                <title><xsl:value-of select="$title"/></title>
                <style>body { font-family: sans-serif; font-size: 10pt; } table { border-collapse: collapse; width: 100%; } td, th { padding: 2px 6px; text-align: left; } .n { text-align: right; }</style>
            </head>
            <body>
                <h1><xsl:value-of select="$title"/></h1>
                <table>
                    <tr><th>Rechnungsdatum</th><td><xsl:value-of select="issueDate"/></td></tr>
                    <tr><th>Fällig</th><td><xsl:value-of select="dueDate"/></td></tr>
                    <tr><th>Käuferreferenz</th><td><xsl:value-of select="buyerReference"/></td></tr>
                    <tr><th>Währung</th><td><xsl:value-of select="currency"/></td></tr>
                </table>
                <table>
                    <tr><th>Verkäufer</th><th>Käufer</th></tr>
                    <tr>
                        <xsl:for-each select="seller, buyer">
                            <td><xsl:value-of select="name"/><br/><xsl:value-of select="street"/><br/><xsl:value-of select="postcode, city, country"/></td>
                        </xsl:for-each>
                    </tr>
                </table>
                <h2>Positionen</h2>
                <table>
                    <tr><th>Pos.</th><th>Bezeichnung</th><th class="n">Menge</th><th class="n">Netto</th></tr>
                    <xsl:for-each select="line">
                        <tr>
                            <td><xsl:value-of select="id"/></td>
                            <td><xsl:value-of select="name"/></td>
                            <td class="n"><xsl:value-of select="quantity, quantity/@unit"/></td>
                            <td class="n"><xsl:value-of select="netAmount"/></td>
                        </tr>
                    </xsl:for-each>
                </table>
                <table>
                    <tr><th class="n">Summe netto</th><td class="n"><xsl:value-of select="totals/net, currency"/></td></tr>
                    <tr><th class="n">Umsatzsteuer</th><td class="n"><xsl:value-of select="totals/tax, currency"/></td></tr>
                    <tr><th class="n">Summe brutto</th><td class="n"><xsl:value-of select="totals/gross, currency"/></td></tr>
                    <tr><th class="n">Zahlbetrag</th><td class="n"><xsl:value-of select="totals/payable, currency"/></td></tr>
                </table>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
