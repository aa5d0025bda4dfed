/*
 * Drives EcoDMSXRechnungUtil end to end with sample invoices. It covers recommendations for an
 * XRechnung UBL invoice and for variants with one element removed, a CII invoice recognised
 * through the second scenario set, non-invoice files, and PDF output for three samples. Variants
 * are written to a temporary folder so the samples stay untouched, and one util serves every test.
 */
package de.lorlero.xrechnung.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.drametor.validationtool.impl.DefaultResult;
import de.lorlero.xrechnung.store.EcoDMSXRechnungStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EcoDMSXRechnungUtilTest {

	/**
	 * Relative to the working directory, so the tests expect to run from the module folder.
	 */
	private static final String INVOICES = "src/test/resources/invoices/";
	private static EcoDMSXRechnungUtil util;

	@TempDir
	Path dir;

	@BeforeAll
	static void createUtil() throws Exception {
		// Built once for the class; every test shares this util and its store.
		util = new EcoDMSXRechnungUtil(new EcoDMSXRechnungStore());
	}

	/** A sample with one text replaced, written to the temp folder under the given name. */
	private String variant(String sample, String from, String to, String name) throws Exception {
		// Replaces every occurrence of from; when from is absent, the written file is an unchanged
		// copy. Returns the path of the new file.
		String xml = Files.readString(Path.of(INVOICES + sample));
		return Files.writeString(dir.resolve(name), xml.replace(from, to)).toString();
	}

	@Test
	void recommendationOfXRechnungInvoices() throws Exception {
		String clean = INVOICES + "ubl-invoice.xml";
		EcoDMSXRechnungResult result = util.getResult(clean);
		assertTrue(result.isSupported());
		assertEquals("ACCEPTABLE", result.getAcceptRecommendation());
		assertTrue(util.getResultAsString(clean).contains("Szenario: XRechnung UBL Invoice"));

		// Expects WARNING, a value AcceptRecommendation does not have, when only the due date is
		// missing.
		String noDueDate = variant("ubl-invoice.xml", "<cbc:DueDate>2026-12-30</cbc:DueDate>", "", "warning.xml");
		assertEquals("WARNING", util.getResult(noDueDate).getAcceptRecommendation());

		// Without the buyer reference, the result must be REJECT and the report must name
		// BR-DE-15.
		String noBuyerReference = variant("ubl-invoice.xml", "<cbc:BuyerReference>04011000-12345-67</cbc:BuyerReference>", "", "fatal.xml");
		result = util.getResult(noBuyerReference);
		assertTrue(result.isSupported());
		assertEquals("REJECT", result.getAcceptRecommendation());
		assertTrue(result.getResultString().contains("BR-DE-15"));
	}

	@Test
	void facturXIsFoundThroughTheOtherSet() throws Exception {
		// Swapping the specification identifier is expected to move the CII sample from the
		// XRechnung set to the ZUGFeRD / Factur-X set.
		String facturX = variant("cii-invoice.xml", "urn:xeinkauf.de:kosit:xrechnung_3.0", "urn:factur-x.eu:1p0:en16931", "facturx.xml");
		EcoDMSXRechnungResult result = util.getResult(facturX, false);
		assertTrue(result.isSupported());
		assertEquals("ZUGFeRD / Factur-X CII", ((DefaultResult) result.getResult()).getReportInput().getScenario().getName());
		assertEquals("ACCEPTABLE", result.getAcceptRecommendation());
		assertTrue(util.isSupported(facturX, false));
	}

	@Test
	void otherXmlAndOtherFilesAreNotSupported() throws Exception {
		// Well-formed XML that no scenario matches is expected to be unsupported with REJECT,
		// where DefaultCheck alone gives UNDEFINED.
		String other = Files.writeString(dir.resolve("note.xml"), "<note>hello</note>").toString();
		EcoDMSXRechnungResult result = util.getResult(other);
		assertFalse(result.isSupported());
		assertEquals("REJECT", result.getAcceptRecommendation());
		assertFalse(util.isSupported(other, false));

		// Replacing the empty string by itself leaves the text unchanged, so this is the accepted
		// invoice under a .txt name.
		String notXml = variant("ubl-invoice.xml", "", "", "invoice.txt");
		assertFalse(util.isSupported(notXml, false));
		Exception e = assertThrows(Exception.class, () -> util.transformAndSaveToPDF(other, dir.resolve("note.pdf").toString()));
		assertEquals("X-Rechnung schema invalid", e.getMessage());
	}

	@Test
	void pdfOfEachSyntaxCarriesInvoiceAndProtocol() throws Exception {
		for (String sample : new String[] { "ubl-invoice.xml", "ubl-creditnote.xml", "cii-invoice.xml" }) {
			File pdf = dir.resolve(sample + ".pdf").toFile();
			util.transformAndSaveToPDF(INVOICES + sample, pdf.getPath());
			try (PDDocument document = Loader.loadPDF(pdf)) {
				// Exactly these two attachments must be embedded, no more.
				Set<String> attachments = document.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().keySet();
				assertEquals(Set.of("xrechnung.xml", "pruefprotokoll.html"), attachments);
				String text = new PDFTextStripper().getText(document);
				assertTrue(text.contains("Prüfergebnis: ACCEPTABLE"), text);
				assertTrue(text.contains("Szenario: XRechnung"), text);
			}
		}
	}
}
