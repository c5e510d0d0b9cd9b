package app.config;

import java.util.HashMap;
import java.util.Map;

public final class ProcessorRegistry {

    /**
     * The registered processor.
     */
    public interface Processor {
        String process(ConfigReader reader);
    }

    /**
     * Store the registered processors.
     */
    private static final Map<String, Processor> processors = new HashMap<>();

    /**
     * Return the registered processors.
     *
     * @return An instance of map of the processors.
     */
    public static Map<String, Processor> getProcessors() {
        // Returns the live static map, not a copy, so changes made by callers alter the registry.
        return processors;
    }

    /**
     * Register the processor.
     *
     * @param pluginId The key to register the processor under
     * @param processor The processor
     */
    public static void register(String pluginId, Processor processor) {
        // A later registration under the same id replaces the earlier one. The HashMap is not
        // synchronized.
        processors.put(pluginId, processor);
    }
}
