package de.lorlero.xrechnung.util;

import de.drametor.validationtool.api.Result;

/**
 * What EcoDMSXRechnungUtil.getResult found: the validator's result, its HTML report, the
 * recommendation (ACCEPTABLE, WARNING or REJECT) and whether a scenario supports the file.
 */
public class EcoDMSXRechnungResult {
	
	private Result result = null;
	private String resultString = null;
	/**
	 * A String rather than AcceptRecommendation, because it also takes WARNING.
	 */
	private String acceptRecommendation = null;
	/**
	 * Stays false until set, so a fresh result reports the file as unsupported.
	 */
	private boolean supported = false;
	
	public Result getResult() {
		return result;
	}
	
	public void setResult(Result result) {
		this.result = result;
	}
	
	public String getResultString() {
		return resultString;
	}
	
	public void setResultString(String resultString) {
		this.resultString = resultString;
	}
	
	public String getAcceptRecommendation() {
		return acceptRecommendation;
	}
	
	public void setAcceptRecommendation(String acceptRecommendation) {
		this.acceptRecommendation = acceptRecommendation;
	}
	
	public boolean isSupported() {
		return supported;
	}
	
	public void setSupported(boolean supported) {
		this.supported = supported;
	}
	
}
