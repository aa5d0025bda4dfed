package de.lorlero.xrechnung.util;

import de.lorlero.xrechnung.store.EcoDMSXRechnungStore;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Example: validates an invoice file (first argument), writes its HTML report beside the working
 * directory as NAME-report.html and, given a second argument, the invoice PDF to that path.
 */
public class EcoDMSXRechnungExample {
	
	public static void main(String[] args) throws Exception {
		EcoDMSXRechnungUtil util = new EcoDMSXRechnungUtil(new EcoDMSXRechnungStore());
		String file = args[0];
		System.out.println("isSupported: " + util.isSupported(file, false));
		EcoDMSXRechnungResult result = util.getResult(file);
		System.out.println("supported: " + result.isSupported());
		System.out.println("recommendation: " + result.getAcceptRecommendation());
		// Placed in the working directory under the input's base name, e.g. invoice.xml gives
		// invoice-report.html.
		File report = new File(FilenameUtils.getBaseName(file) + "-report.html");
		// String.valueOf writes "null" when there is no report string, instead of failing.
		FileUtils.writeStringToFile(report, String.valueOf(result.getResultString()), StandardCharsets.UTF_8);
		System.out.println("report: " + report.getAbsolutePath());
		if (args.length > 1) {
			// Passes the result already computed above.
			util.transformAndSaveToPDFWithReport(file, args[1], result.getResult());
			System.out.println("pdf: " + new File(args[1]).getAbsolutePath());
		}
	}
	
}
