package com.norneVio.HuaweiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Work that waits for the user to agree to the privacy protocol.
 */
public class HuaweiInitUtil {

    /** Run once when the user agrees. */
    public interface AgreeCallBack {
        void agree();
    }

    private static final List<AgreeCallBack> agreeCallBacks = new ArrayList<>();

    public static synchronized void addAgreeCallBack(AgreeCallBack callBack) {
        agreeCallBacks.add(callBack);
    }

    /**
     * Runs the callbacks added so far, in order, and forgets them, so each runs once.
     */
    public static void agreed() {
        List<AgreeCallBack> callBacks;
        synchronized (HuaweiInitUtil.class) {
            callBacks = new ArrayList<>(agreeCallBacks);
            agreeCallBacks.clear();
        }
        for (AgreeCallBack callBack : callBacks) {
            callBack.agree();
        }
    }
}
