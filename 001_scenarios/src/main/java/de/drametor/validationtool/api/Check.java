package de.drametor.validationtool.api;

/**
 * Checks a document against the scenarios it was built from.
 */
public interface Check {

    /**
     * In DefaultCheck, input that does not parse or matches no scenario gives an UNDEFINED result,
     * not an exception.
     */
    Result checkInput(Input input);
}
