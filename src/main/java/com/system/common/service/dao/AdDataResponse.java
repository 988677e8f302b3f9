/*
 * Holds one place's last answer from the ad server: its display settings as strings, the raw JSON,
 * and the time it was stored. It is a plain bean: every field is read and written through its
 * getter and setter, with no checks or conversion.
 */
package com.system.common.service.dao;

import java.util.Date;

/**
 * A place's last answer from the ad server: its settings and the raw JSON, kept by place id.
 */
public class AdDataResponse {

    /**
     * This is the record's key; it is the only field a constructor can set.
     */
    private String placeId;
    private String result;
    private String message;
    private String status;
    private String placeType;
    /**
     * This is kept as text, exactly as received; nothing here parses it into a number.
     */
    private String showSeconds;
    private String skip;
    private String nativeFlag;
    private String adaptive;
    /**
     * The whole server reply, kept so the place's ads can be read again without a new request.
     */
    private String response;
    /**
     * The time of the answer. It stays null until setDateTime is called, since neither constructor
     * sets it.
     */
    private Date dateTime;

    /**
     * Every field starts null; the setters fill them one by one.
     */
    public AdDataResponse() {
    }

    public AdDataResponse(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public String getShowSeconds() {
        return showSeconds;
    }

    public void setShowSeconds(String showSeconds) {
        this.showSeconds = showSeconds;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getNativeFlag() {
        return nativeFlag;
    }

    public void setNativeFlag(String nativeFlag) {
        this.nativeFlag = nativeFlag;
    }

    public String getAdaptive() {
        return adaptive;
    }

    public void setAdaptive(String adaptive) {
        this.adaptive = adaptive;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }
}
