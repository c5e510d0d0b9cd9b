/*
 * Checks how a built ConfigReader answers slash-separated path lookups such as "a/b" over JSON
 * config, under Robolectric so a real Android Context is available. setUp empties the
 * ProcessorRegistry before each test, because processors registered in one test would otherwise
 * change the lookups of the next. The tests cover reading from a stream, the lookup order of
 * properties, then processors, then JSON, then null, and how buildWithPath falls back.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import app.config.internal.impl.ConfigProviderImpl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigBuilderTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ProcessorRegistry.getProcessors().clear();
    }

    private static InputStream json(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void buildReadsPathFromJsonStream() {
        ConfigReader reader = new ConfigBuilder()
                .setInputStream(json("{\"a\":{\"b\":\"x\",\"n\":5}}")).build(context);

        assertEquals("x", reader.getString("a/b"));
        // A numeric JSON leaf comes back as its string form, so 5 reads as "5".
        assertEquals("5", reader.getString("a/n"));
        // A reader built without an app id reports null for it, and it uses the DEFAULT parser
        // type.
        assertNull(reader.getAppId());
        assertEquals(ParserType.DEFAULT, reader.getParserType());
        assertSame(context, reader.getContext());
    }

    @Test
    public void propertiesThenProcessorsThenJsonElseNull() {
        Map<String, String> properties = new HashMap<>();
        properties.put("a/b", "prop");
        ProcessorRegistry.register("a/b", reader -> "proc-b");
        ProcessorRegistry.register("a/c", reader -> "proc-" + reader.getAppId());
        // The arguments are the context, app id "id1", parser type, JSON stream, property map, an
        // empty list and null. A processor is handed the reader, which is how "a/c" can build
        // "proc-id1" from the app id.
        ConfigReader reader = new ConfigProviderImpl(context, "id1", ParserType.DEFAULT,
                json("{\"a\":{\"b\":\"jb\",\"c\":\"jc\",\"d\":\"jd\"}}"), properties, new ArrayList<>(), null);

        // "a/b" is set in the properties, in a processor and in the JSON, and the property wins.
        // "a/c" has a processor and JSON, and the processor wins. "a/d" exists only in JSON.
        assertEquals("prop", reader.getString("a/b"));
        assertEquals("proc-id1", reader.getString("a/c"));
        assertEquals("jd", reader.getString("a/d"));
        // A missing leaf, a path that goes below a string leaf ("a/d/x") and a missing top-level
        // key each answer null instead of throwing.
        assertNull(reader.getString("a/e"));
        assertNull(reader.getString("a/d/x"));
        assertNull(reader.getString("z"));
    }

    @Test
    public void buildWithPathPrefersStreamAndAnswersNullWithoutJson() {
        // When a stream is set it is read even though the named path does not exist.
        assertEquals("x", new ConfigBuilder().setInputStream(json("{\"a\":\"x\"}"))
                .buildWithPath(context, "missing.json").getString("a"));
        // Without a stream, buildWithPath still returns a reader, and lookups on it answer null
        // when the path gives no usable JSON, for a missing file and for agreement.html alike.
        assertNull(new ConfigBuilder().buildWithPath(context, "missing.json").getString("a"));
        assertNull(new ConfigBuilder().buildWithPath(context, "agreement.html").getString("a"));
    }
}
