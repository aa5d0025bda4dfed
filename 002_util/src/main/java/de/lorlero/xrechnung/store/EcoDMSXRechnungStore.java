package de.lorlero.xrechnung.store;

import de.drametor.validationtool.api.Check;
import de.drametor.validationtool.impl.DefaultCheck;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Made once by the caller of EcoDMSXRechnungUtil: the classpath resources under xrechnung/ and
 * the checks of the two scenario sets, X (XRechnung) and ZF (ZUGFeRD/Factur-X). A document is
 * supported when a scenario of a set matches it, so the supported checks are the same checks.
 */
public class EcoDMSXRechnungStore {
	
	private List<Resource> resources = new ArrayList<Resource>();
	private Check validatorX = null;
	private Check validatorZF = null;
	
	public EcoDMSXRechnungStore() throws Exception {
		// classpath* gathers matches from every jar and folder; unreadable entries are skipped.
		for(Resource resource: new PathMatchingResourcePatternResolver().getResources("classpath*:xrechnung/**/*")) {
			if(resource.isReadable()) {
				resources.add(resource);
			}
		}
		// Both scenario sets compile here, so a broken set fails construction rather than the
		// first check.
		ClassLoader loader = this.getClass().getClassLoader();
		validatorX = new DefaultCheck(loader.getResource("xrechnung/validationxsl/scenarios-xrechnung.xml"));
		validatorZF = new DefaultCheck(loader.getResource("xrechnung/validationxsl/scenarios-zugferd.xml"));
	}
	
	public List<Resource> getResources() {
		return resources;
	}
	
	public Check getValidatorX() {
		return validatorX;
	}
	
	public Check getValidatorZF() {
		return validatorZF;
	}
	
	/**
	 * The same instance as getValidatorX, as the class comment explains.
	 */
	public Check getSupportedX() {
		return validatorX;
	}
	
	public Check getSupportedZF() {
		return validatorZF;
	}
	
}
