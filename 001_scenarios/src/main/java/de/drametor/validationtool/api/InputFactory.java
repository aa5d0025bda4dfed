/*
 * Reads a stream to its end into an Input, whose constructor is package-private; the stream is
 * left open.
 */
package de.drametor.validationtool.api;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads documents into Inputs.
 */
public final class InputFactory {

    private InputFactory() {
    }

    public static Input read(InputStream inputStream, String name) throws IOException {
        return new Input(name, inputStream.readAllBytes());
    }
}
