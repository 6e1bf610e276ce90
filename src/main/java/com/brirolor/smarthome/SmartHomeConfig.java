package com.brirolor.smarthome;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能家居模块配置
 */
public class SmartHomeConfig {
    /**
     * Parameters every smart-home cloud request carries unless it turns them off: the client type.
     */
    public static Map<String, Object> getPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", "android");
        return params;
    }
}
