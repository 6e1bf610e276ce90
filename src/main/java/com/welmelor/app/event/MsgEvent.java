/*
 * Event object carrying an int action code from the constants below, plus optional name, image, id
 * and count payload. Each constructor fills only the fields it takes, and the rest keep Java
 * defaults, null or 0. The action codes run from 101 to 120 and no two are equal. H5Fragment
 * subscribes to these events and reacts to REFRESH_COMMUNITY, REFRESH_FRAGMENT and REFRESH_RELOAD.
 */
package com.welmelor.app.event;

/**
 * 主要是用来发送事件处于号
 */

public class MsgEvent {

    /**
     * 刷新HOME
     */
    public static final int REFRESH_HOME = 105;
    /**
     * 刷新首页
     */
    public static final int REFRESH_H5MAIN = 104;
    /**
     * 刷新昵称
     */
    public static final int REFRESH_NICKNAME = 103;

    /**
     * 刷新社区
     */
    public static final int REFRESH_COMMUNITY = 102;

    /**
     * 刷新头像
     */
    public static final int REFRESH_HEAD_IMAGE = 101;

    /**
     * 刷新UMoney
     */
    public static final int REFRESH_UMONEY = 107;
    /**
     * Title——Tip提示
     */
    public static final int SHOW_TIP_POP = 110;
    public static final int HIDE_TIP_POP = 111;
    /**
     * 首页摇一摇
     * */
    public static final int REFRESH_SHAKE = 112;
    /**
     * 添加购物车
     * */
    public static final int ADD_SHOPPING_CART = 113;

    /**
     * H5Fragment reloads on this action only when the event's name equals its own URL, so senders
     * put the target URL in name.
     */
    public static final int REFRESH_FRAGMENT = 116;

    /**
     * H5Fragment only logs on this action, and only when its URL contains /classify/main.
     */
    public static final int REFRESH_RELOAD = 117;

    public static final int PAY_SUCCESS = 118;
    /**
     * 结束订单支付页面
     */
    public static final int FINISH_ORDER_PAY = 106;
    /**
     * 微信支付失败
     */
    public static final int WX_PAY_FAILED = 109;
    /**
     * 微信支付成功
     */

    public static final int WX_PAY_SUCCESS = 108;
    /**
     * 当前用户点击了首页的导航栏
     */
    public static final int CLICK_NAVAGATION_BAR = 114;

    public static final int HIDE_SWITCH_DIALOG = 119;
    //更新购物车
    public static final int REFRESH_HOME_CART = 120;
    /**
     * 自定义事件ID
     */
    public int action;
    /**
     * Payload fields are public and mutable. Which of them a receiver reads depends on the action.
     */
    public String name;
    public String image;
    public String id;
    public int count;

    public MsgEvent(int action) {
        this.action = action;
    }

    public MsgEvent(int action, int count) {
        this.action = action;
        this.count = count;
    }

    public MsgEvent(int action, String name) {
        this.action = action;
        this.name = name;
    }

    public MsgEvent(int action, String image, String name) {
        this.action = action;
        this.image = image;
        this.name = name;
    }

    /**
     * Parameter order is id, image, name, while the three-argument form takes image before name.
     */
    public MsgEvent(int action, String id, String image, String name) {
        this.action = action;
        this.id = id;
        this.image = image;
        this.name = name;
    }


}
