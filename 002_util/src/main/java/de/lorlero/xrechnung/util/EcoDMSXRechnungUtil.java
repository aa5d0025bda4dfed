/*
 * Validates invoice XML files with checks held by the store, producing an HTML report and an
 * accept recommendation, and renders invoices as PDF/A with that report attached. getResult and
 * isSupported run a primary check chosen by the flag and fall back to the other when no scenario
 * matches. transformAndSaveToPDF gets a result, writes its HTML to a temporary file, detects the
 * document type by XSD validation, applies the matching stylesheet to build intermediate XML, then
 * feeds xr-pdf.xsl output into FOP. Stylesheet, schema and font lookups all resolve through
 * getSourceById against the store's resources. Validation runs with the schema factory system
 * property set only for the scope of each call.
 */
package de.lorlero.xrechnung.util;

import de.lorlero.xrechnung.store.EcoDMSXRechnungStore;
import de.drametor.validationtool.api.AcceptRecommendation;
import de.drametor.validationtool.api.Check;
import de.drametor.validationtool.api.Input;
import de.drametor.validationtool.api.InputFactory;
import de.drametor.validationtool.api.Result;
import de.drametor.validationtool.api.XmlError;
import de.drametor.validationtool.impl.DefaultResult;

import io.bmuskalla.system.properties.PropertyEnvironment;
import io.bmuskalla.system.properties.ScopedSystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.common.xmlschema.LSInputImpl;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.apache.fop.apps.io.ResourceResolverFactory;
import org.apache.xmlgraphics.io.ResourceResolver;
import org.oclc.purl.dsdl.svrl.FailedAssert;
import org.oclc.purl.dsdl.svrl.FiredRule;
import org.oclc.purl.dsdl.svrl.SchematronOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class EcoDMSXRechnungUtil {
	
	private static Logger LOGGER = LoggerFactory.getLogger(EcoDMSXRechnungUtil.class); 
	
	/**
	 * JAXP system property key naming the SchemaFactory implementation for W3C XML Schema; it is
	 * set inside a scoped property environment, so the override ends when that environment closes.
	 */
	final private static String schemaFactoryProperty = "javax.xml.validation.SchemaFactory"+ ":"
		     + XMLConstants.W3C_XML_SCHEMA_NS_URI;
	
	/**
	 * Supplies the resource list used for resolving includes, schemas and fonts, and the four
	 * Check instances used for full validation and for support checks.
	 */
	private EcoDMSXRechnungStore store = null;
	
	public EcoDMSXRechnungUtil(EcoDMSXRechnungStore store) {
		this.store = store;
		
	}
	
	/**
	 * Looks up a stored resource whose URI ends with the given id.
	 */
	private StreamSource getSourceById(String id) {
		try {
			for(Resource resource: store.getResources()) {
				String systemID = resource.getURI().toString();
				if(systemID!=null) {
					if(systemID.endsWith(id)) {
						StreamSource source = new StreamSource(resource.getInputStream());
						source.setSystemId(resource.getURI().toString());
						return source;
					}
				}
			}
			return null;			
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Any exception raised while fetching or extracting the report is swallowed and yields null
	 * instead of the joined HTML.
	 */
	public String getResultAsString(String file) {
		try {
			EcoDMSXRechnungResult result = getResult(file);
			DefaultResult dresult = (DefaultResult) result.getResult();
			List<String> htmls = dresult.extractHtmlAsString();
			String html = StringUtils.join(htmls, "");
			return html;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Reduces a result to one label. A warning is found if any schema violation has warning
	 * severity, or any failed assertion or fired rule in any Schematron output carries the flag
	 * "warning". Each break leaves only its inner loop, but the flag stays set. Example:
	 * ACCEPTABLE with one warning-flagged failed assertion gives "WARNING"; UNDEFINED gives
	 * "REJECT"; any other recommendation is returned as its enum name.
	 */
	private String transformAcceptRecommidation(DefaultResult dresult) {
		boolean hasWarning=false;
		for(XmlError error: dresult.getSchemaViolations()) {
			if(error.getSeverity()==XmlError.Severity.SEVERITY_WARNING) {
				hasWarning = true;
				break;
			}
		}
		for(SchematronOutput output: dresult.getSchematronResult()) {						
			//Entweder ist es direkt mit
			for(FailedAssert assertion: output.getFailedAsserts()) {
				if(assertion.getFlag()!=null) {
					if("warning".compareTo(assertion.getFlag())==0) {
						hasWarning = true;
						break;
					}
				}				
			}
			//... oder mit einer as FiredRule codiert.
			for(FiredRule rule: output.getFiredRules()) {
				if(rule.getFlag()!=null) {
					if("warning".compareTo(rule.getFlag())==0) {
						hasWarning = true;
						break;
					}
				}
			}
		}
		
		if(hasWarning & dresult.getAcceptRecommendation()==AcceptRecommendation.ACCEPTABLE ) {
			return "WARNING";
		} else {
			// Compares by enum name, so only a constant named exactly UNDEFINED is mapped to
			// "REJECT".
			if(dresult.getAcceptRecommendation().name().compareTo("UNDEFINED")==0) {
				return "REJECT";
			} else {
				return dresult.getAcceptRecommendation().name();
			}
		}
	}
		
	/**
	 * Uses the XRechnung check first and the ZUGFeRD/Factur-X check as fallback.
	 */
	public EcoDMSXRechnungResult getResult(String file) {
		return getResult(file, false);
	}
	
	/**
	 * Always returns a result object; every failure is logged and ends with the result marked
	 * unsupported rather than thrown. A null flag throws on unboxing at the branch below and takes
	 * the same path.
	 */
	synchronized public EcoDMSXRechnungResult getResult(String file, Boolean zv_facturX) {
		
		EcoDMSXRechnungResult result = new EcoDMSXRechnungResult();	
		Result report = null;
		// Closing the environment restores the system property, and closing the stream releases
		// the file, even when validation throws.
		try (PropertyEnvironment env = ScopedSystemProperties.newPropertyEnvironment();
				FileInputStream inputStream = new FileInputStream(new File(file))) {
			env.setProperty(schemaFactoryProperty, "com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory");
			LOGGER.debug("Getting XRechnung result ...");
			Input document = InputFactory.read(inputStream, file);
			Check validator = null;
			Check fallbackValidator = null;
			if (zv_facturX) {
				validator = store.getValidatorZF();
				fallbackValidator = store.getValidatorX();
			} else {
				validator = store.getValidatorX();
				fallbackValidator = store.getValidatorZF();
			}
			report = validator.checkInput(document);
			DefaultResult dresult = (DefaultResult) report;
			// Falls back when the primary check gives no result, no report input, or no matched
			// scenario. The fallback's report replaces the primary one even if it also matches no
			// scenario.
			if ((dresult == null) || (dresult.getReportInput() == null) || (dresult.getReportInput().getScenario() == null)) {
				// The fallback reads the file again through a new stream rather than reusing the
				// first Input.
				try (FileInputStream fallbackStream = new FileInputStream(new File(file))) {
					Input fallbackDocument = InputFactory.read(fallbackStream, file);
					report = fallbackValidator.checkInput(fallbackDocument);
				}
			}
			
			if (report != null) {
				result.setResult(report);
				dresult = (DefaultResult) result.getResult();
				List<String> htmls = dresult.extractHtmlAsString();
				String html = StringUtils.join(htmls, "");
				result.setResultString(html);
				result.setAcceptRecommendation(transformAcceptRecommidation(dresult));
				// Supported only when a report exists and a scenario matched; otherwise the HTML
				// and recommendation are still stored.
				if (dresult.getReport() != null && dresult.getReportInput().getScenario() != null) {
					result.setSupported(true);
				} else {
					result.setSupported(false);
				}
			} else {
				result.setSupported(false);
			}
			
		// set not supported when an not defined exception is thrown	
		} catch (Exception e) {
			LOGGER.error("Error generating X-Invoice report:"+e.getMessage());
			result.setSupported(false);
		} 
		
		return result;
	}
	
	/**
	 * Same primary and fallback order as getResult, but uses the store's support checks. The
	 * outcome depends only on whether a scenario matched, not on whether the invoice is valid.
	 */
	synchronized public boolean isSupported(String file, Boolean zv_facturX) {
		
		//First test file extension
		boolean retval = false;
		// Only an "xml" extension, in any case, proceeds; any other file returns false without
		// being opened.
		switch (FilenameUtils.getExtension(file).toLowerCase()) {
			case "xml": retval=true;
		}
		
		//If extension ok start check
		if (retval) {
			try (PropertyEnvironment env = ScopedSystemProperties.newPropertyEnvironment();
					FileInputStream inputStream = new FileInputStream(new File(file))) {
				env.setProperty(schemaFactoryProperty, "com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory");				
				LOGGER.debug("Check x-rechnung is valid...");
				Input document = InputFactory.read(inputStream, file);
				Check validator = null;
				Check fallbackValidator = null;
				if (zv_facturX) {
					validator = store.getSupportedZF();
					fallbackValidator = store.getSupportedX();
				} else {
					validator = store.getSupportedX();
					fallbackValidator = store.getSupportedZF();
				}
				Result report = validator.checkInput(document);
				DefaultResult dresult = (DefaultResult) report;
				if ((dresult == null) || (dresult.getReportInput() == null) || (dresult.getReportInput().getScenario() == null)) {
					try (FileInputStream fallbackStream = new FileInputStream(new File(file))) {
						Input fallbackDocument = InputFactory.read(fallbackStream, file);
						report = fallbackValidator.checkInput(fallbackDocument);
					}
				}
				dresult = (DefaultResult) report;
				if (dresult.getReportInput().getScenario() != null) {
					retval = true;
				} else {
					retval = false;
				}
						 
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				return false;
			}  
			
		} 
		
		return retval;
	}
	
	/**
	 * Casts the argument to Result; an object of any other type throws ClassCastException before
	 * rendering starts.
	 */
	public void transformAndSaveToPDFWithReport(String file, String pdfout, Object reportinput) throws Exception {
		transformAndSaveToPDF(file, pdfout, (Result) reportinput);
	}
	
	public void transformAndSaveToPDF(String file, String pdfout) throws Exception {
		transformAndSaveToPDF(file, pdfout, null);
	}
	
	/**
	 * With a null result the report is computed here through getResult, XRechnung first. Rendering
	 * needs a report with a matched scenario, because the scenario name is passed to the
	 * stylesheet; otherwise "X-Rechnung schema invalid" is thrown without creating any file.
	 */
	public void transformAndSaveToPDF(String file, String pdfout, Result result) throws Exception {
		
		// Transform xml with xsl to intermediate xml
		try {
			try (PropertyEnvironment env = ScopedSystemProperties.newPropertyEnvironment()) {
				env.setProperty(schemaFactoryProperty, "com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory");	
				if(result==null) {
					result = getResult(file).getResult();
				}
				DefaultResult dresult = (DefaultResult) result;
				if(dresult.getReport()!=null && dresult.getReportInput().getScenario()!=null) {
					List<String> htmls = dresult.extractHtmlAsString();
					String html = StringUtils.join(htmls, "");
					// The HTML protocol goes to a temporary file because the PDF stylesheet
					// receives it by URL.
					File protocolfile = File.createTempFile("xrechnung-protocol", ".html");
					try {
						try (FileOutputStream out = new FileOutputStream(protocolfile)) {
							out.write(html.getBytes(StandardCharsets.UTF_8));
							// The intermediate XML is built while the protocol file exists; the
							// file is removed only after rendering finishes.
							StringWriter intermediateXML = xsltTransformationFromFile(file);
							try (InputStream xrPdfStream = this.getClass().getClassLoader().getResourceAsStream("xrechnung/viewer/xsl/xr-pdf.xsl")) {
								transformAndSaveToPDFInternal(intermediateXML, xrPdfStream, pdfout, file, protocolfile.getAbsolutePath(), dresult);
							}
						}
					} catch(Exception e2) {
						// Every failure during rendering, including IO and transformation errors,
						// is reported under this single message, with the failure as its cause.
						throw new Exception("X-Rechnung schema invalid", e2);
					} finally {
						// Deletes the protocol file on success and on failure; a failed delete
						// throws and takes the place of any earlier exception.
						FileUtils.forceDelete(protocolfile);
					}									
				} else {
					throw new Exception("X-Rechnung schema invalid");
				}
			}
		} catch (Exception e) {
			throw e;
		}

	}
	
	/**
	 * Picks a stylesheet by validating the input against bundled schemas in a fixed order: UBL
	 * Invoice, UBL CreditNote, then CII. The first that accepts the file wins. The input is then
	 * parsed to a DOM with external entities and DTDs off and transformed by Saxon into a string
	 * buffer, with imports resolved through the store.
	 */
	private StringWriter xsltTransformationFromFile(String inputFile) throws Exception
	{
		InputStream xslPath = null;
		 
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    factory.setNamespaceAware(true);
	    // Do not resolve external entities or DTDs of the input document
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    File initialFile = new File(inputFile);
		try ( 
			InputStream targetStream = new FileInputStream(initialFile) ) {
			try (
				InputStream ublUrl = this.getClass().getClassLoader().getResourceAsStream("xrechnung/validationxsl/resources/ubl/2.1/xsd/maindoc/UBL-Invoice-2.1.xsd");
			) {
				try (
					InputStream ublUrlCN = this.getClass().getClassLoader().getResourceAsStream("xrechnung/validationxsl/resources/ubl/2.1/xsd/maindoc/UBL-CreditNote-2.1.xsd");
				) {
					try (
						InputStream ciiUrl = this.getClass().getClassLoader().getResourceAsStream("xrechnung/validationxsl/resources/cii/16b/xsd/CrossIndustryInvoice_100pD16B.xsd");
					) {
					
						LOGGER.info("Checking if input file is an UBL-Invoice, UBL-CreditNote or a CrossIndustryInvoice ...");
				
						// Each check reopens the input file by path, so targetStream is still
						// unread when the DOM is parsed below.
						if (validateAgainstXSD(inputFile, ublUrl)) {
							xslPath = this.getClass().getClassLoader().getResourceAsStream("xrechnung/viewer/xsl/ubl-invoice-xr.xsl");
							LOGGER.info("UBL-Invoice detected!");
						} 
						else if (validateAgainstXSD(inputFile, ublUrlCN)) {
							xslPath = this.getClass().getClassLoader().getResourceAsStream("xrechnung/viewer/xsl/ubl-creditnote-xr.xsl");
							LOGGER.info("UBL-CreditNote detected!");
						} else if (validateAgainstXSD(inputFile, ciiUrl)) {
							xslPath = this.getClass().getClassLoader().getResourceAsStream("xrechnung/viewer/xsl/cii-xr.xsl");
							LOGGER.info("CrossIndustryInvoice detected!");
						} else {
							throw new Exception("X-Rechnung: Unable to find xsd, for input xml.");
						}
				
						// getResourceAsStream yields null when the stylesheet is absent from the
						// classpath, which is caught here before the transformer is built.
						if (xslPath == null) {
							throw new Exception("X-Rechnung: Unable to find xsd in resources.");
						}
				 			
						Document doc = builder.parse(targetStream); 
					    DOMSource source = new DOMSource(doc);
						TransformerFactory transformerFactory = new TransformerFactoryImpl();
						transformerFactory.setURIResolver(new URIResolver() {
							
				     		@Override
							public Source resolve(String href, String base) throws TransformerException {
								String myHref = href;
								// A leading dot is stripped so a relative href such as
								// "./common.xsl" becomes "/common.xsl", which the suffix match in
								// getSourceById can find.
								if(myHref.startsWith(".")) {
									myHref = myHref.substring(1);
								}										
								return getSourceById(myHref);
							}
							
				         });
										
						// Extract the transformer
						Transformer transformer;
						// The stylesheet stream is closed once compiled; the Transformer no longer
						// needs it.
						try (InputStream xsl = xslPath) {
							transformer = transformerFactory.newTransformer(new StreamSource(xsl));
						}
						transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
						StringWriter sw = new StringWriter();
						StreamResult result = new StreamResult(sw);
						transformer.transform(source, result);			
					    
						return sw;
					}
				}
			}
	    }
													
		
	}
	
	/**
	 * Returns true only when the file validates against the given schema. Any SAX, parser
	 * configuration or IO failure, including a plain validation error, is logged and gives false,
	 * which the caller reads as "not this document type". The schema stream is consumed, so each
	 * stream serves one call.
	 */
	private boolean validateAgainstXSD(String inputFile, InputStream xsd)
	{
	    Source schemaSource = new StreamSource(xsd);
		SchemaFactory schemaFactory =
				SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		try (
			InputStream is = new FileInputStream(inputFile);
		) {         
	        // Do not resolve external entities or DTDs of the input document
	        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	        parserFactory.setNamespaceAware(true);
	        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        XMLReader reader = parserFactory.newSAXParser().getXMLReader();
	        Source xmlFile = new SAXSource(reader, new InputSource(is));
	        
	        schemaFactory.setResourceResolver(new LSResourceResolver() {
				
				@Override
				public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId,
						String baseURI) {
					StreamSource source = null;
					String systemId2 = null;
					//Extract the filename, if a path is given
					if (systemId.contains("/")) {
						// Keeps the last slash: "../common/UBL-CommonBasicComponents-2.1.xsd"
						// becomes "/UBL-CommonBasicComponents-2.1.xsd", which is then matched as a
						// URI suffix.
						systemId2 = systemId.substring(systemId.lastIndexOf("/"));
					} else {
						systemId2 = systemId;
					}
					source = getSourceById(systemId2);
					if (source != null) {
		
						return new LSInputImpl(publicId, systemId, source.getInputStream());
					}
					// Returning null lets the schema factory fall back to its default resolution
					// of the import.
					return null;
				}
			});
	        
	        Schema schema = schemaFactory.newSchema(schemaSource);
	        Validator validator = schema.newValidator();
	        validator.validate(xmlFile);
	        return true;
	    
		} catch (SAXException e) {
			LOGGER.error(e.getMessage());
			return false;
		} catch (ParserConfigurationException e) {
			LOGGER.error(e.getMessage());
			return false;
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
			return false;
		}		
	}
	
	/**
	 * Renders the PDF with FOP configured from the bundled fop.conf and the working directory as
	 * base URI. Font resources are served from the store, and output streams are not provided. The
	 * intermediate XML is transformed by the given stylesheet straight into FOP's SAX handler,
	 * which writes the PDF to outFile.
	 */
	private void transformAndSaveToPDFInternal(StringWriter intermediateXML, InputStream xslPath, String outFile, String xrfile, String protocol, DefaultResult result) throws IOException, TransformerException, FOPException, SAXException, URISyntaxException
	{
		
		File pdfFile = new File(outFile);
		try (InputStream fopStream = this.getClass().getClassLoader().getResourceAsStream("xrechnung/fop.conf");) {
		
		    FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI(), fopStream);
		    
		    // Set resolver
			fopFactory.getFontManager().setResourceResolver(
			ResourceResolverFactory.createInternalResourceResolver(
            new File(".").toURI(), 
        new ResourceResolver() {

					public org.apache.xmlgraphics.io.Resource getResource(URI uri) throws IOException {
						String systemId = uri.toString();
						if(systemId.startsWith("file:")) {
							// Strips the scheme so "file:/fonts/x.ttf" is looked up as
							// "/fonts/x.ttf" by suffix.
							systemId=systemId.substring(systemId.indexOf("file:")+5);
						}
						StreamSource source = getSourceById(systemId);
						if (source != null) {
							return new org.apache.xmlgraphics.io.Resource(source.getInputStream());
						}
						return null;

					}
					
					public OutputStream getOutputStream(URI uri) throws IOException {
						return null;
					}			            
			        }));

		    // Create the conversion into a PDF.
			 FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
			 
			 // Opening the output stream creates or truncates the PDF file before rendering
			 // begins.
			 try (OutputStream out = new FileOutputStream(pdfFile)) {
				// Set the PDF/A mode.
		        foUserAgent.getRendererOptions().put("pdf-a-mode", "PDF/A-3b");
				
		        Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, foUserAgent, out);
				try {
					// Setup Transformer
				    TransformerFactory factory = new TransformerFactoryImpl();
				    // The factory resolver serves xsl:include and xsl:import while the stylesheet
				    // compiles, and the transformer resolver below serves document() calls while
				    // it runs; both look up the store the same way.
				    factory.setURIResolver(new URIResolver() {
						
						@Override
						public Source resolve(String href, String base) throws TransformerException {
							String myHref = href;
							if(myHref.startsWith(".")) {
								myHref = myHref.substring(1);
							}										
							StreamSource source = getSourceById(myHref);
							if (source != null) {
								return source;
							}
							return null;
						}
						
			         });
					Transformer transformer = factory.newTransformer(new StreamSource(xslPath));
					transformer.setURIResolver(new URIResolver() {
						
						@Override
						public Source resolve(String href, String base) throws TransformerException {
							String myHref = href;
							if(myHref.startsWith(".")) {
								myHref = myHref.substring(1);
							}									
							StreamSource source = getSourceById(myHref);
							return source;
						}
						
			         });
					
					// Set variable
					transformer.setParameter("xrfile", "url("+new File(xrfile).toURI().toURL().toString()+")");
					transformer.setParameter("protocolfile", "url("+new File(protocol).toURI().toURL().toString()+")");
					transformer.setParameter("validationresult", transformAcceptRecommidation(result));
					// Relies on the scenario being non-null, which transformAndSaveToPDF checks
					// before calling here.
					transformer.setParameter("scenarioname", result.getReportInput().getScenario().getName());
		
					// Setup input for XSLT transformation from the intermediate XML
					Source src = new StreamSource(new StringReader(intermediateXML.toString()));
					
					// Resulting SAX events
					SAXResult res = new SAXResult(fop.getDefaultHandler());
					// Start XSLT transformation and FOP processing
					
					transformer.transform(src, res);
				} catch (Exception e) {
					throw e;
				}
			 }							
		}
		
	}
	
}
