/*
 * Records each callback that ADManager delivers as one text line, so the rules tests can check
 * what the game would hear and in what order. listen() builds a recorder and registers it with the
 * ADManager singleton, and the overridden callbacks then append to lines. Most lines begin with
 * the param id and a space, and of() uses that prefix to pick out one ad's lines. Splash track
 * lines begin with "track" instead.
 */
package ads.huawei;

import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;

import java.util.ArrayList;
import java.util.List;

/** What the game hears through ADManager, one line an event, for the rules tests. */
class RuleEvents implements ADManager.ADParamCallback {
    final List<String> lines = new ArrayList<>();

    static RuleEvents listen() {
        RuleEvents events = new RuleEvents();
        ADManager.getInstance().addADParamCallback(events);
        return events;
    }

    /**
     * Keeps the lines that start with the id followed directly by a space, and returns each
     * without that prefix. For example, for id 3 the line "3 click" gives "click", but "30 click"
     * is skipped because the space must come right after the id.
     */
    List<String> of(ADParam param) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith(param.getId() + " ")) {
                out.add(line.substring(line.indexOf(' ') + 1));
            }
        }
        return out;
    }

    @Override
    public void onStatusChanged(ADParam param, int status) {
        lines.add(param.getId() + " status" + status);
    }

    @Override
    public void onClicked(ADParam param) {
        lines.add(param.getId() + " click");
    }

    @Override
    public void onOpenResult(ADParam param, ADDefine.ADResult result, ADError error) {
        // The error code is added only when an error object is passed, so a failed open reads like
        // "5 FAIL -10" and a plain result has just the result name.
        lines.add(param.getId() + " " + result + (error == null ? "" : " " + error.getCode()));
    }

    @Override
    public void onNativeLoaded(ADParam param) {
        lines.add(param.getId() + " native");
    }

    @Override
    public void onSplashTrack(String platform, ADParam.EVENTStatus status, String id) {
        lines.add("track " + status + " " + id);
    }
}
