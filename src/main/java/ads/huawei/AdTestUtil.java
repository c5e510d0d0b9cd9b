/*
 * Reads the ad test flag from ConfigVigame, logs it under the "ad-huawei" tag and returns it
 * unchanged; both branches behave the same.
 */
package ads.huawei;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class AdTestUtil {
    public static boolean isAdTest() {
        boolean isAdTest = ConfigVigame.getInstance().isAdTest();
        if (isAdTest) {
            LogUtil.i("ad-huawei", "isAdTest:" + isAdTest);
            return isAdTest;
        }
        LogUtil.i("ad-huawei", "isAdTest:" + isAdTest);
        return isAdTest;
    }
}
