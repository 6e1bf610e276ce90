/*
 * Holds one payment line as four strings, spname, spdgsl, spzhzj and ggprice. Nothing here
 * converts them, so any arithmetic needs the caller to parse them and handle null or malformed
 * text.
 */
package com.welmelor.app.entity;

public class PayDetail {
    private String spname;
    private String spdgsl;
    private String spzhzj;
    private String ggprice;

    public String getSpname() {
        return spname;
    }

    public void setSpname(String spname) {
        this.spname = spname;
    }

    public String getSpdgsl() {
        return spdgsl;
    }

    public void setSpdgsl(String spdgsl) {
        this.spdgsl = spdgsl;
    }

    public String getSpzhzj() {
        return spzhzj;
    }

    public void setSpzhzj(String spzhzj) {
        this.spzhzj = spzhzj;
    }

    public String getGgprice() {
        return ggprice;
    }

    public void setGgprice(String ggprice) {
        this.ggprice = ggprice;
    }
}
