/*
 * Holds one home-page product as received: its ids for product, sku, store, merchant and
 * promotion, its display texts and images, its prices as strings, and its counts of sold items,
 * stock and the user's cart quantity. Every field is read-only except shoppingCartQuantity, which
 * has a setter so callers can keep the shown cart count current after the cart changes without
 * loading the product again.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 首页商品：tradeId 商品，specificationId 规格（sku），storeId 店铺，plid 商家，promotionId/promotionCode 促销，
 * quantity 库存，shoppingCartQuantity 当前用户购物车中的数量，价格为字符串
 */
public class HomeTrade {
    /**
     * id is kept apart from tradeId and specificationId, and the code here does not relate the
     * three.
     */
    private int id;
    private int tradeId;
    private int specificationId;
    private int storeId;
    private int plid;
    private int promotionId;
    private String promotionCode;
    private String tradeName;
    private String description;
    private String specification;
    private String logo;
    /**
     * Holds the picture addresses as plain strings, next to the single logo.
     */
    private List<String> picUrls;
    /**
     * Both prices stay strings, so any arithmetic on them needs parsing first.
     */
    private String price;
    private String promotionPrice;
    private String deliveryDate;
    /**
     * The int counts sold, quantity and shoppingCartQuantity default to 0 when they are never set.
     */
    private int sold;
    private int quantity;
    private int shoppingCartQuantity;

    public int getId() {
        return id;
    }

    public int getTradeId() {
        return tradeId;
    }

    public int getSpecificationId() {
        return specificationId;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getPlid() {
        return plid;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getTradeName() {
        return tradeName;
    }

    public String getDescription() {
        return description;
    }

    public String getSpecification() {
        return specification;
    }

    public String getLogo() {
        return logo;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public int getSold() {
        return sold;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getShoppingCartQuantity() {
        return shoppingCartQuantity;
    }

    /**
     * This is the only setter here, so the user's cart count is the one value that can change
     * after the object is built.
     */
    public void setShoppingCartQuantity(int shoppingCartQuantity) {
        this.shoppingCartQuantity = shoppingCartQuantity;
    }
}
