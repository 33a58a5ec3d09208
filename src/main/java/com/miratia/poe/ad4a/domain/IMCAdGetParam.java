/*
 * Declares getters for a set of request parameters, each returning a String, including width,
 * height, lon and lat, so callers must parse any number themselves.
 */
package com.miratia.poe.ad4a.domain;

public interface IMCAdGetParam {

    String getPid();

    String getApiversion();

    String getWidth();

    String getHeight();

    String getIp();

    String getUa();

    String getMedia();

    String getAaid();

    String getIdfa();

    String getAdtype();

    String getPkgname();

    String getBid();

    String getWma();

    String getVersion();

    String getOid();

    String getAid();

    String getOs();

    String getOsv();

    String getPw();

    String getPh();

    String getConn();

    String getImei();

    String getMcell();

    String getCell();

    String getImsi();

    String getLon();

    String getLat();

    String getUid();

    String getCarriercode();

    String getCarrier();

    String getDevice();

    String getDebug();

    String getApitype();

    String getIsdownload();

    String getPcat();

    String getAppname();

    String getIsdplink();

    String getChannleId();

    String getAdspaceid();

    String getManufacturer();

    String getDensity();

    String getIsvideo();

    /**
     * getGgId alone takes arguments: imsi, imei and wma are passed in explicitly instead of being
     * read through their own getters.
     */
    String getGgId(String imsi,String imei,String wma);

}
