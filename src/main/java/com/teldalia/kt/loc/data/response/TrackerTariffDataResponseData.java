/*
 * Holds a tracker tariff result built from the imei, selType, result, currentTime and
 * cwtSerialCode passed to the constructor; number is not set there and stays null until it is
 * assigned.
 */
package com.teldalia.kt.loc.data.response;

public class TrackerTariffDataResponseData extends JSONResponseData {

    public String imei;
    public String selType;
    public String result;
    public String currentTime;
    public String cwtSerialCode;
    public String number;

    public TrackerTariffDataResponseData(String imei, String selType, String result, String currentTime, String cwtSerialCode) {
        this.imei = imei;
        this.selType = selType;
        this.result = result;
        this.currentTime = currentTime;
        this.cwtSerialCode = cwtSerialCode;
    }
}
