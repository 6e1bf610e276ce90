package com.welmelor.app.ui;

import com.welmelor.common.okhttp.convert.JsonConvert;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PayUtilsTest {

    @Test
    public void amountsAreRoundedToCentsAndSentInWholeCents() {
        assertEquals("12.35", PayUtils.getPayString("12.345"));
        assertEquals("8.00", PayUtils.getPayString("8"));
        // The fee for WeChat is in cents with the fraction of a cent dropped.
        assertEquals("{\"ip\":\"192.168.0.1\",\"total_fee\":\"1234\",\"trade_type\":\"APP\",\"app\":\"4\"}",
                JsonConvert.toJson(PayUtils.getWxPrePay(" 12.349 ")));
    }
}
