/*
 * Collects settings and hands them to a ConfigProviderImpl on build. build passes a null file path
 * and buildWithPath passes the given one; both pass the builder's current fields, so
 * setInputStream must be called before either build call to take effect.
 */
package app.config;

import android.content.Context;

import app.config.internal.impl.ConfigProviderImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigBuilder {
    private final List<com.huawei.agconnect.core.a_2> interceptors = new ArrayList<>();
    private final Map<String, String> properties = new HashMap<>();
    private String appId;
    private ParserType defaultParser = ParserType.DEFAULT;
    private InputStream inputStream;

    public ConfigReader build(Context context) {
        return new ConfigProviderImpl(context, this.appId, this.defaultParser, this.inputStream, this.properties, this.interceptors, null);
    }

    public ConfigReader buildWithPath(Context context, String filePath) {
        return new ConfigProviderImpl(context, this.appId, this.defaultParser, this.inputStream, this.properties, this.interceptors, filePath);
    }

    public ConfigBuilder setInputStream(InputStream stream) {
        this.inputStream = stream;
        return this;
    }
}
