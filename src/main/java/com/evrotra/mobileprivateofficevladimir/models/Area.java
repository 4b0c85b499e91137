/*
 * Describes one area entry parsed from WebServicesView XML records: an id, a name, a url, base
 * name and address, flags and numeric codes. Both getDisplayedName and getAddressName return the
 * area field, not name, so that string is the text both interfaces expose. The other members are
 * plain accessors.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class Area implements XMLObject<Area>, AddressItem, ObjectWithName {
    private long id;//Идентификатор записи
    private String name;//Наименование сайта
    private String url;//URL сайта
    private String baseName;//Имя базы
    private String baseIp;//IP адрес базы
    private String area;
    /**
     * A byte holds only -128 to 127, so a larger value cannot be stored here.
     */
    private byte CODEDB;
    /**
     * Both server numbers are plain ints, 0 when unset.
     */
    private int srvnum;
    private int srvnumKapRem;
    private boolean checkSumm;
    /**
     * Its accessors are isSaveRecalcForIndications and setSaveRecalcForIndications.
     */
    private boolean isSaveRecalcForIndications;
    private boolean SetAgentComm; //Формируется ли комиссия на базе
    private boolean OpeningPayment; //разрешается съемник показаний

    @Override
    public ArrayList<Area> parseFromXML(String xml) {
        String[] parserObjectTags = new String[] { "WebServicesView" };

        XMLParser<Area> parser = new XMLParser<>(Area.class, parserObjectTags);

        return parser.parseFromXML(xml);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getDisplayedName() {
        return getArea();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getBaseIp() {
        return baseIp;
    }

    public void setBaseIp(String baseIp) {
        this.baseIp = baseIp;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public byte getCODEDB() {
        return CODEDB;
    }

    public void setCODEDB(byte CODEDB) {
        this.CODEDB = CODEDB;
    }

    public int getSrvnum() {
        return srvnum;
    }

    public void setSrvnum(int srvnum) {
        this.srvnum = srvnum;
    }

    public int getSrvnumKapRem() {
        return srvnumKapRem;
    }

    public void setSrvnumKapRem(int srvnumKapRem) {
        this.srvnumKapRem = srvnumKapRem;
    }

    public boolean isCheckSumm() {
        return checkSumm;
    }

    public void setCheckSumm(boolean checkSumm) {
        this.checkSumm = checkSumm;
    }

    public boolean isSaveRecalcForIndications() { return isSaveRecalcForIndications; }

    public void setSaveRecalcForIndications(boolean saveRecalcForIndications) { isSaveRecalcForIndications = saveRecalcForIndications; }

    public boolean isSetAgentComm() {
        return SetAgentComm;
    }

    public void setSetAgentComm(boolean setAgentComm) {
        SetAgentComm = setAgentComm;
    }

    public boolean isOpeningPayment() {
        return OpeningPayment;
    }

    public void setOpeningPayment(boolean openingPayment) {
        OpeningPayment = openingPayment;
    }

    @Override
    public String getAddressName() {
        return getArea();
    }
}
