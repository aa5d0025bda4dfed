package ee.prinora.tengine.controller;

import io.github.cdimascio.dotenv.Dotenv;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for exposing transformer configuration metadata and application version info.
 *
 * <p>Endpoints:</p>
 * <ul>
 *   <li>GET /transform/config - Returns the XRechnung transform configuration as JSON</li>
 *   <li>GET /version - Returns the application version and edition</li>
 *   <li>GET /ready - Returns application readiness status</li>
 * </ul>
 */
@RestController
public class ConfigController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigController.class);
    private static final String DEFAULT_CONFIG_LOCATION = "classpath:transformers/xrechnung-transform-config.json";
    private static final String CONFIG_ENV_VAR = "XRECHNUNG_TRANSFORM_CONFIG";

    private final String transformerConfig;

    public ConfigController(ResourceLoader resourceLoader) {
        // The config is read once at construction; a read failure throws and stops the controller
        // from being created, so later edits to the file are not served until restart.
        this.transformerConfig = loadTransformerConfig(resourceLoader);
    }

    @GetMapping(value = "/transform/config", produces = MediaType.APPLICATION_JSON_VALUE)
    public String getConfig() {
        return transformerConfig;
    }

    @GetMapping(value = "/version", produces = MediaType.APPLICATION_JSON_VALUE)
    public Map<String, Object> getVersion() {
        Map<String, Object> version = new HashMap<>();
        version.put("version", "1.0.0");
        version.put("edition", "xrechnung-tengine");
        return version;
    }

    @GetMapping(value = "/ready", produces = MediaType.APPLICATION_JSON_VALUE)
    public Map<String, String> readiness() {
        Map<String, String> status = new HashMap<>();
        status.put("status", "UP");
        return status;
    }

    /**
     * Loads configuration from filesystem override when provided, otherwise from classpath resources.
     * Uses the XRECHNUNG_TRANSFORM_CONFIG environment variable if set, then checks .env.local, then .env.
     */
    private String loadTransformerConfig(ResourceLoader resourceLoader) {
        String overridePath = resolveConfigPath();

        if (StringUtils.hasText(overridePath)) {
            // Relative override paths resolve against the working directory of the process, not
            // the classpath.
            Path path = Path.of(overridePath).toAbsolutePath().normalize();
            try {
                LOGGER.info("Loading transformer configuration from {}", path);
                return Files.readString(path);
            } catch (IOException e) {
                // A set but unreadable override does not fall back to the classpath default; it
                // fails startup instead.
                throw new IllegalStateException("Failed to read transformer config from " + path, e);
            }
        }

        Resource resource = resourceLoader.getResource(DEFAULT_CONFIG_LOCATION);
        try (InputStream inputStream = resource.getInputStream()) {
            LOGGER.info("Loading transformer configuration from classpath resource: {}", DEFAULT_CONFIG_LOCATION);
            return StreamUtils.copyToString(inputStream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read default transformer config from " + DEFAULT_CONFIG_LOCATION, e);
        }
    }

    /**
     * Resolves the config file path from environment variables or .env files.
     *
     * @return the config file path, or null if not found
     */
    private String resolveConfigPath() {
        // 1. Check system environment variable first
        String envValue = System.getenv(CONFIG_ENV_VAR);
        // Blank values count as unset, so an empty variable falls through to the .env files
        // instead of naming an empty path.
        if (StringUtils.hasText(envValue)) {
            return envValue;
        }

        // 2. Check .env.local
        Dotenv dotenvLocal = Dotenv.configure()
            .filename(".env.local")
            .ignoreIfMalformed()
            .ignoreIfMissing()
            .load();
        envValue = dotenvLocal.get(CONFIG_ENV_VAR);
        // .env.local takes precedence over .env; both files are optional and malformed ones are
        // ignored rather than failing.
        if (StringUtils.hasText(envValue)) {
            return envValue;
        }

        // 3. Check .env
        Dotenv dotenv = Dotenv.configure()
            .ignoreIfMalformed()
            .ignoreIfMissing()
            .load();
        // May return null or blank when no source sets the variable, which makes the caller use
        // the classpath default.
        return dotenv.get(CONFIG_ENV_VAR);
    }
}
