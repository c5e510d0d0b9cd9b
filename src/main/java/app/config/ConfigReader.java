/*
 * Reads string values by path and exposes the config's app id, parser type and context.
 */
package app.config;

import android.content.Context;

public interface ConfigReader {
    String getString(String path);

    String getAppId();

    ParserType getParserType();

    Context getContext();
}
