package com.brilavan.pay.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fee items of one pay agent, as read from its fee data asset
 * ({@code <feedata><item id price code desc/></feedata>}).
 */
public class FeeInfo {

    /**
     * One fee item: the game's pay id and price (in fen), the store's product code and a description.
     */
    public static class FeeItem {
        private final int id;
        private final int price;
        private final String code;
        private final String desc;

        public FeeItem(int id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public int getID() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    private final List<FeeItem> feeItemList;

    public FeeInfo(List<FeeItem> feeItems) {
        this.feeItemList = new ArrayList<>(feeItems);
    }

    public List<FeeItem> getFeeItemList() {
        return feeItemList;
    }

    /**
     * The item whose id and price both match, or null.
     */
    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem item : feeItemList) {
            if (item.getID() == id && item.getPrice() == price) {
                return item;
            }
        }
        return null;
    }
}
