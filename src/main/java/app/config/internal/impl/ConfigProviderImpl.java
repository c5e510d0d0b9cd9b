package app.config.internal.impl;

import android.content.Context;

import app.config.ConfigReader;
import app.config.ParserType;
import app.config.ProcessorRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The {@link ConfigReader} that {@code ConfigBuilder} builds. {@link #getString(String)} answers
 * from, in this order: the builder's properties; the processor registered in
 * {@link ProcessorRegistry} under that path (its answer, even null); the value at that
 * slash-separated path (e.g. "client/app_id") in the JSON of the input stream or, where there is
 * no stream and a file path was given, of the app's asset at that path. Null where none has it.
 */
public class ConfigProviderImpl implements ConfigReader {
    private final Context context;
    private final String appId;
    private final ParserType parserType;
    private final InputStream inputStream;
    private final Map<String, String> properties;
    private final List<com.huawei.agconnect.core.a_2> interceptors;
    private final String filePath;

    private boolean jsonRead = false;
    private JSONObject json;

    public ConfigProviderImpl(Context context, String appId, ParserType parserType, InputStream inputStream,
                              Map<String, String> properties, List<com.huawei.agconnect.core.a_2> interceptors,
                              String filePath) {
        this.context = context;
        this.appId = appId;
        this.parserType = parserType;
        this.inputStream = inputStream;
        this.properties = properties;
        this.interceptors = interceptors;
        this.filePath = filePath;
    }

    @Override
    public String getString(String path) {
        String value = properties.get(path);
        if (value != null) {
            return value;
        }
        ProcessorRegistry.Processor processor = ProcessorRegistry.getProcessors().get(path);
        if (processor != null) {
            return processor.process(this);
        }
        return jsonValue(path);
    }

    /** The value at the slash-separated path in the JSON, or null. */
    private String jsonValue(String path) {
        Object node = readJson();
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        return node.toString();
    }

    /** Reads the JSON once: from the input stream, else from the asset at the file path; null if none. */
    private synchronized JSONObject readJson() {
        if (!jsonRead) {
            jsonRead = true;
            try {
                InputStream in = inputStream;
                if (in == null && filePath != null) {
                    in = context.getAssets().open(filePath);
                }
                if (in != null) {
                    json = new JSONObject(readAll(in));
                }
            } catch (IOException | JSONException e) {
                json = null;
            }
        }
        return json;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public ParserType getParserType() {
        return parserType;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
