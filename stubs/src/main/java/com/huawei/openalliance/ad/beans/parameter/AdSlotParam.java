// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.beans.parameter.AdSlotParam).
package com.huawei.openalliance.ad.beans.parameter;

import java.util.ArrayList;
import java.util.List;

/** What a splash request asks for: ad ids, device type, orientation, test flag. */
public class AdSlotParam {
    private List<String> adIds = new ArrayList<>();
    private int deviceType;
    private int orientation;
    private boolean test;

    public List<String> getAdIds() {
        return adIds;
    }

    public static class Builder {
        private final AdSlotParam param = new AdSlotParam();

        public Builder setAdIds(List<String> adIds) {
            param.adIds = adIds;
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            param.deviceType = deviceType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            param.orientation = orientation;
            return this;
        }

        public Builder setTest(boolean test) {
            param.test = test;
            return this;
        }

        /** A new param with the values set so far. */
        public AdSlotParam build() {
            AdSlotParam built = new AdSlotParam();
            built.adIds = new ArrayList<>(param.adIds);
            built.deviceType = param.deviceType;
            built.orientation = param.orientation;
            built.test = param.test;
            return built;
        }
    }
}
