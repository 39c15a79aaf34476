/*
 * Serializable submission record holding a user id and store id, several lists of strings, and
 * readme plus voice text fields. Each field is private and is read or written only through its own
 * plain getter and setter.
 */
package com.zalrevan.ixnovio.manbing.bean;

import java.io.Serializable;
import java.util.List;

public class MbSubmitrReData implements Serializable {

    /**
     * Both int ids default to 0 when never set, so 0 cannot be told apart from an unset value
     * here.
     */
    private int userid;
    /**
     * Every list field stays null until its setter runs. Setters keep the caller's list reference
     * rather than copying it, so later edits to that list show through the getters.
     */
    private List<String> mbtype;
    private List<String> drugtype;
    private List<String> drugid;
    private int storeid;
    private List<String> drugquantity;
    private List<String> zdurl;
    private List<String> cfurl;
    private String readme;
    private String voiceurl;
    /**
     * voicetime is a String, not a number, and no setter here parses or validates it.
     */
    private String voicetime;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public List<String> getMbtype() {
        return mbtype;
    }

    public void setMbtype(List<String> mbtype) {
        this.mbtype = mbtype;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public String getVoicetime() {
        return voicetime;
    }

    public void setVoicetime(String voicetime) {
        this.voicetime = voicetime;
    }

    public List<String> getCfurl() {
        return cfurl;
    }

    public void setCfurl(List<String> cfurl) {
        this.cfurl = cfurl;
    }

    public List<String> getDrugtype() {
        return drugtype;
    }

    public void setDrugtype(List<String> drugtype) {
        this.drugtype = drugtype;
    }

    public List<String> getDrugid() {
        return drugid;
    }

    public void setDrugid(List<String> drugid) {
        this.drugid = drugid;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public List<String> getDrugquantity() {
        return drugquantity;
    }

    public void setDrugquantity(List<String> drugquantity) {
        this.drugquantity = drugquantity;
    }

    public List<String> getZdurl() {
        return zdurl;
    }

    public void setZdurl(List<String> zdurl) {
        this.zdurl = zdurl;
    }

    public String getReadme() {
        return readme;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }
}
