/*
 * Integer action codes carried in DeviceEvent.action, which subscribers switch on; the fragments
 * here handle only REFRESH_HOST_DEVICE. Every value in the class is distinct. Each is a static
 * final int compile-time constant, which lets it serve as a case label.
 */
package com.welmelor.app.family.constant;

public class EventConstants {

	 /**
	    *
	    * 连接成功
	    */
	   public static final int CONNECT_SUCCESS =1;

	   /**
	    *
	    * 连接失败
	    */
	   public static final int CONNECT_FAILED =0;

	   /**
	    *
	    * 设备上报
	    */
	   public static final int DEVICE_UP=2;

	   /**
	    *
	    * 设备下行
	    */

	   public static final int DEVICE_DOWN=3;

	   /**
	    *
	    * 设备状态改变
	    */
	   public static final int DEVICE_DATA=4;

	   /**
	    *
	    * 异常退出
	    */
	   public static final int EXECEPTION = 5;

		/**
		*
		* 尝试连接
		*/
	   public static final int ATTEMP_CONNECT = 6;

	   /**
	    *
	    * 设备数据变化
	    */
	   public static final int SET_DEVICE_INFO = 7;

	   /**
	    *
	    * 设备删除
	    */
	   public static final int SET_DEVICE_DELETE=8;

	   /**
	    *
	    * 登录成功
	    */
	   public static final int LOGIN_SUCCESS = 9;

	   /**
	    *
	    * 登录失败
	    */
	   public static final int LOGIN_FAILED = 10;

	   public static final int LOGIN_CONNECT_FAILED = 11;

	   public static final int REFRESH = 12;

	   /**
	    * No constant here takes a value from 13 to 19, and 20 is declared after 21, so a new code
	    * must be checked against the whole list rather than just the last value.
	    */
	   public static final int REFRESH_COMMUNITY= 21;
	   public static final int REFRESH_HEADIMAGE= 20;

	   public static final int REFRESH_NICKNAME=22;


	   public static final int REFRESH_H5MAIN =23;


	   public static final int REFRESH_HOME =24;

	   public static final int FINISH_ORDER_PAY =25;

	   public static final int REFRESH_UMONEY =26;

	   public static final int REFRESH_USER_SUMMARY =27;

	   public static final int REFRESH_SMART_VIDEO_HOME =28;

	   public static final int REFRESH_HOST_DEVICE =29;

	    public static final int CONTROL_HOST_DEVICE = 30;

	   public static final int REFRESH_SMART_DOOR =31;

	   public static final int REFRESH_SMART_DOOR_FACTORY =32;
	   public static final int REFRESH_SMART_DOOR_TYPE =33;
	  


}
