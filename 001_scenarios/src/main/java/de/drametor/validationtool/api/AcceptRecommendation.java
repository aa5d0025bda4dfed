package de.drametor.validationtool.api;

/**
 * What the scenario's acceptMatch says of a document; UNDEFINED when there is no acceptMatch or
 * no scenario matched.
 */
public enum AcceptRecommendation {
    /**
     * UNDEFINED also covers a document that is not well-formed XML.
     */
    ACCEPTABLE, REJECT, UNDEFINED
}
