// Stand-in control for the Huawei ads SDK stand-in (com.huawei.openalliance.ad.*): the ads it serves.
package stubs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads that the Huawei ads SDK stand-in serves, one per slot id. A test or the example fills it
 * with put and empties it with clear. A slot without an ad answers no-fill with NO_FILL.
 */
public final class AdInventory {
    /** Error code of every load of a slot that has no ad. */
    public static final int NO_FILL = 204;

    private static final Map<String, Ad> ADS = new ConcurrentHashMap<>();

    private AdInventory() {
    }

    /** Puts the ad served for slotId, replacing any earlier one. */
    public static void put(String slotId, Ad ad) {
        ADS.put(slotId, ad);
    }

    /** The ad for slotId, or null when the slot has none. */
    public static Ad get(String slotId) {
        if (slotId == null) {
            return null;
        }
        return ADS.get(slotId);
    }

    /** Removes every ad. */
    public static void clear() {
        ADS.clear();
    }

    /** One ad: its texts, its icon and images with their sizes, and how it behaves. */
    public static class Ad implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String description;
        public String label;
        public String cta;
        public String iconUrl;
        public int iconWidth;
        public int iconHeight;
        /** All images share imageWidth and imageHeight. */
        public List<String> imageUrls = new ArrayList<>();
        public int imageWidth;
        public int imageHeight;
        /** Whether the ad promotes an app to download (a download button applies). */
        public boolean downloadApp;
        /** Rewarded ads: whether the viewer watches to the end (and so is rewarded). */
        public boolean watchToEnd = true;
    }
}
