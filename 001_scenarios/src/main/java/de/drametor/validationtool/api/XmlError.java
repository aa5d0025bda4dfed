/*
 * An immutable schema-validation finding: one severity per SAX ErrorHandler callback (warning,
 * error, fatal error) and the message of the exception behind it.
 */
package de.drametor.validationtool.api;

/**
 * A finding of the schema validation.
 */
public class XmlError {

    public enum Severity {
        SEVERITY_WARNING, SEVERITY_ERROR, SEVERITY_FATAL_ERROR
    }

    private final Severity severity;
    private final String message;

    public XmlError(Severity severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }
}
