package app.config;

/**
 * How the configuration is parsed; JSON is the one format there is.
 */
public enum ParserType {
    DEFAULT
}
