package com.lanlelor.harpsealkids.entities;

/**
 * A virtual URL resolved by the video service: the real URL and its two CDN fields.
 */
public class RealUrlObject {
    private String url;
    private String tCDN;
    private String zCDN;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String gettCDN() {
        return tCDN;
    }

    public void settCDN(String tCDN) {
        this.tCDN = tCDN;
    }

    public String getzCDN() {
        return zCDN;
    }

    public void setzCDN(String zCDN) {
        this.zCDN = zCDN;
    }
}
