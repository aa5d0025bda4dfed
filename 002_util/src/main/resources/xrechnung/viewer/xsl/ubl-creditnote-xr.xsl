<?xml version="1.0" encoding="UTF-8"?>
<!-- UBL CreditNote to the intermediate invoice XML: the UBL Invoice stylesheet reads both. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:import href="ubl-invoice-xr.xsl"/>
</xsl:stylesheet>
