package com.resources.strings;

/**
 * Title and text of the anti-addiction (防沉迷) dialog shown to minors outside the allowed play time.
 */
public class IndulgeStrings {
    public static String indulge_title = "防沉迷提示";
    public static String indulge_tips = "根据国家规定，未成年人仅可在周五、周六、周日的20时至21时进行游戏。当前不在可游戏时段，请退出游戏。";
}
