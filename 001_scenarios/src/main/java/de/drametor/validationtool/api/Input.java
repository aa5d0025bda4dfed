package de.drametor.validationtool.api;

/**
 * A document to check and the name it is reported under.
 */
public class Input {

    private final String name;
    /**
     * Held as given and not copied, so later changes to the array reach later checks.
     */
    private final byte[] content;

    /**
     * Package-private, so callers outside the package make Inputs through InputFactory.
     */
    Input(String name, byte[] content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public byte[] getContent() {
        return content;
    }
}
