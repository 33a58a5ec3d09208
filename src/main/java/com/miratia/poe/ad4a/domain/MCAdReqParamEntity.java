/*
 * Collects ad-request values through setters and turns them into JSON with Gson, each field name
 * becoming a key. The class has no getters, so the only way the values leave it is getToJsonFrom.
 * Callers set the values they need and then serialize once.
 */
package com.miratia.poe.ad4a.domain;

import com.google.gson.Gson;

/**
 * 广告请求体：字段名即提交给广告服务器的 JSON 键
 */
public class MCAdReqParamEntity {
    /**
     * Every field is a String, so every value, width and height included, is written as a JSON
     * string and never as a number. A field whose setter is never called stays null.
     */
    private String aaid;
    private String adspaceid;
    private String adtype;
    private String aid;
    private String apitype;
    private String appname;
    private String bid;
    private String carrier;
    private String cell;
    private String conn;
    private String debug;
    private String device;
    private String density;
    private String ph;
    private String pw;
    private String height;
    private String width;
    private String ip;
    private String lat;
    private String lon;
    private String mcell;
    private String media;
    private String os;
    private String osv;
    private String pcat;
    private String pid;
    private String pkgname;
    private String ua;
    private String uid;
    private String version;
    private String channelid;
    private String apiversion;
    private String manufacturer;
    private String imsi;
    private String imei;
    private String wma;
    private String oaid;
    private String ggid;
    private String isdplink;
    private String isdownload;
    private String isvideo;
    private String carriercode;

    /**
     * Gson leaves null fields out by default, so a key whose setter was never called is absent
     * from the output rather than written as null. A new Gson is built on each call. A null entity
     * gives the text null.
     */
    public static String getToJsonFrom(MCAdReqParamEntity entity) {
        return new Gson().toJson(entity);
    }

    /**
     * Each setter stores the value as given, with no trimming or checks. Passing null drops the
     * key from the JSON, while an empty string is kept as an empty value.
     */
    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setAdspaceid(String adspaceid) {
        this.adspaceid = adspaceid;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setApitype(String apitype) {
        this.apitype = apitype;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMcell(String mcell) {
        this.mcell = mcell;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setPcat(String pcat) {
        this.pcat = pcat;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setApiversion(String apiversion) {
        this.apiversion = apiversion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setWma(String wma) {
        this.wma = wma;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setGgid(String ggid) {
        this.ggid = ggid;
    }

    public void setIsdplink(String isdplink) {
        this.isdplink = isdplink;
    }

    public void setIsdownload(String isdownload) {
        this.isdownload = isdownload;
    }

    public void setIsvideo(String isvideo) {
        this.isvideo = isvideo;
    }

    /**
     * Like every setter here, calling it again overwrites the earlier value; only the last value
     * set is serialized.
     */
    public void setCarriercode(String carriercode) {
        this.carriercode = carriercode;
    }
}
