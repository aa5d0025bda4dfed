<?xml version="1.0" encoding="UTF-8"?>
<!-- An ISO 20022 pain.001 credit transfer initiation (any version) as XHTML. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">
    <xsl:output method="xhtml" omit-xml-declaration="yes" indent="yes"/>
    <xsl:template match="/">
        <xsl:variable name="header" select="*:Document/*:CstmrCdtTrfInitn/*:GrpHdr"/>
        <html>
            <head>
                <title>Überweisungsauftrag <xsl:value-of select="$header/*:MsgId"/></title>
                <style>body { font-family: sans-serif; font-size: 10pt; } table { border-collapse: collapse; width: 100%; } td, th { padding: 2px 6px; text-align: left; }</style>
            </head>
            <body>
                <h1>Überweisungsauftrag <xsl:value-of select="$header/*:MsgId"/></h1>
                <p>Erstellt: <xsl:value-of select="$header/*:CreDtTm"/>, Aufträge: <xsl:value-of select="$header/*:NbOfTxs"/>, Summe: <xsl:value-of select="$header/*:CtrlSum"/>, Einreicher: <xsl:value-of select="$header/*:InitgPty/*:Nm"/></p>
                <xsl:for-each select="*:Document/*:CstmrCdtTrfInitn/*:PmtInf">
                    <h2>Zahlung <xsl:value-of select="*:PmtInfId"/>, ausgeführt am <xsl:value-of select="*:ReqdExctnDt/(*:Dt, .)[1]"/></h2>
                    <p>Auftraggeber: <xsl:value-of select="*:Dbtr/*:Nm"/>, IBAN <xsl:value-of select="*:DbtrAcct/*:Id/*:IBAN"/></p>
                    <table>
                        <tr><th>Empfänger</th><th>IBAN</th><th>Betrag</th><th>Verwendungszweck</th></tr>
                        <xsl:for-each select="*:CdtTrfTxInf">
                            <tr>
                                <td><xsl:value-of select="*:Cdtr/*:Nm"/></td>
                                <td><xsl:value-of select="*:CdtrAcct/*:Id/*:IBAN"/></td>
                                <td><xsl:value-of select="*:Amt/*:InstdAmt, *:Amt/*:InstdAmt/@Ccy"/></td>
                                <td><xsl:value-of select="*:RmtInf/*:Ustrd"/></td>
                            </tr>
                        </xsl:for-each>
                    </table>
                </xsl:for-each>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
