/*
 * Holds one live activity's display state: level lists, values, durations, prize and picture
 * fields. It is filled from an untyped Map by populateFromMap, which copies only the keys that are
 * present and returns the same instance. Alongside the per-instance fields, the class keeps int
 * codes for activity types and two mutable static fields whose values are shared by every
 * instance.
 */
package com.callavo.pigtv.bean.live;

import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.LogUtils;

import java.util.List;
import java.util.Map;

public class FourthActivityBean {

    /**
     * Codes compared against actType: 2, 3, 4 and 8. The static getters below return these same
     * constants.
     */
    public static final int ACT_TYPE_FOURTEXT = 2;
    public static final int ACT_TYPE_CORNUCOPIA = 3;
    public static final int ACT_TYPE_DRAGON = 4;
    public static final int ACT_TYPE_EVENT = 8;
    /**
     * Static, so a single value is shared by all instances, starting at -1 and an empty string.
     * Nothing in this class assigns CUR_DURATION, and CUR_AMNAME changes only through setCurAmname
     * or direct access, since both fields are public.
     */
    public static int CUR_DURATION = -1;
    public static String CUR_AMNAME = "";

    private int uid;
    private String headpic;
    private String kingUrl;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getKingUrl() {
        return kingUrl;
    }

    public void setKingUrl(String kingUrl) {
        this.kingUrl = kingUrl;
    }

    /**
     * Reads and writes the static CUR_AMNAME, not the instance amname that populateFromMap fills;
     * the two are independent.
     */
    public static String getCurAmname() {
        return CUR_AMNAME;
    }

    public static void setCurAmname(String curAmname) {
        CUR_AMNAME = curAmname;
    }

    public static int getActTypeFourtext() {
        return ACT_TYPE_FOURTEXT;
    }

    public static int getActTypeCornucopia() {
        return ACT_TYPE_CORNUCOPIA;
    }

    public static int getActTypeDragon() {
        return ACT_TYPE_DRAGON;
    }

    public static int getActTypeEvent() {
        return ACT_TYPE_EVENT;
    }


    private String lucky2Pic;
    private String lucky1Pic;
    private long lucky2TmLeft;
    private long lucky1TmLeft;

    public String getLucky2Pic() {
        return lucky2Pic;
    }

    public void setLucky2Pic(String lucky2Pic) {
        this.lucky2Pic = lucky2Pic;
    }

    public String getLucky1Pic() {
        return lucky1Pic;
    }

    public void setLucky1Pic(String lucky1Pic) {
        this.lucky1Pic = lucky1Pic;
    }

    public long getLucky2TmLeft() {
        return lucky2TmLeft;
    }

    public void setLucky2TmLeft(long lucky2TmLeft) {
        this.lucky2TmLeft = lucky2TmLeft;
    }

    public long getLucky1TmLeft() {
        return lucky1TmLeft;
    }

    public void setLucky1TmLeft(long lucky1TmLeft) {
        this.lucky1TmLeft = lucky1TmLeft;
    }

    private int actType;
    private boolean status;
    /**
     * populateFromMap assigns these from the map's own list objects, so later changes to those
     * lists show up here.
     */
    private List<Integer> actlevels;
    private List<String> actlevelpics;
    private long value;
    private String url;

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<Integer> getActlevels() {
        return actlevels;
    }

    public void setActlevels(List<Integer> actlevels) {
        this.actlevels = actlevels;
    }

    public List<String> getActlevelpics() {
        return actlevelpics;
    }

    public void setActlevelpics(List<String> actlevelpics) {
        this.actlevelpics = actlevelpics;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private long durOpen;
    private String prize;
    private long durHide;

    public long getDurOpen() {
        return durOpen;
    }

    public void setDurOpen(long durOpen) {
        this.durOpen = durOpen;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public long getDurHide() {
        return durHide;
    }

    public void setDurHide(long durHide) {
        this.durHide = durHide;
    }

    private double curPer;
    private int curValue;

    public double getCurPer() {
        return curPer;
    }

    public void setCurPer(double curPer) {
        this.curPer = curPer;
    }

    public int getCurValue() {
        return curValue;
    }

    public void setCurValue(int curValue) {
        this.curValue = curValue;
    }

    public int getCurValueAll() {
        return curValueAll;
    }

    public void setCurValueAll(int curValueAll) {
        this.curValueAll = curValueAll;
    }

    private int curValueAll;

    private String amname;

    public String getAmname() {
        return amname;
    }

    public void setAmname(String amname) {
        this.amname = amname;
    }

    /**
     * Instance curDuration is separate from the static CUR_DURATION; setting one never updates the
     * other.
     */
    public int getCurDuration() {
        return curDuration;
    }

    public void setCurDuration(int curDuration) {
        this.curDuration = curDuration;
    }

    private int curDuration;

    /**
     * Covers every instance field but neither static field. uid is an int yet is printed inside
     * quotes.
     */
    @Override
    public String toString() {
        return "FourthActivityBean{" +
                "status=" + status +
                ", actlevels=" + actlevels +
                ", actlevelpics=" + actlevelpics +
                ", value=" + value +
                ", url='" + url + '\'' +
                ", actType=" + actType +
                ", amname='" + amname + '\'' +
                ", durOpen=" + durOpen +
                ", prize='" + prize + '\'' +
                ", durHide=" + durHide +
                ", curPer=" + curPer +
                ", curValue=" + curValue +
                ", curValueAll=" + curValueAll +
                ", curDuration=" + curDuration +
                ", lucky1TmLeft=" + lucky1TmLeft +
                ", lucky2TmLeft=" + lucky2TmLeft +
                ", lucky1Pic='" + lucky1Pic + '\'' +
                ", lucky2Pic='" + lucky2Pic + '\'' +
                ", uid='" + uid + '\'' +
                ", headpic='" + headpic + '\'' +
                ", kingUrl='" + kingUrl + '\'' +
                "}";
    }

    /**
     * Copies each key that is present, so absent keys leave their field untouched. Calling it
     * again with a partial map merges new values over old ones. A null map changes nothing, and
     * the method still returns this.
     */
    public FourthActivityBean populateFromMap(Map data) {
        if (data != null) {
            // A single try wraps every key. When a cast fails, fields copied earlier keep their
            // new values and later keys are skipped. Example: with url "a", value given as the
            // Integer 5, and amname "x", url is set, the Long cast on value throws, and amname
            // stays as it was. A present key whose value is null also throws when it is unboxed
            // into a primitive field.
            try {
                if (data.containsKey("actlevels")) {
                    // Unchecked cast: the element types are not checked here, so a list of other
                    // types only fails when an element is later read as Integer.
                    actlevels = (List<Integer>) data.get("actlevels");
                }
                if (data.containsKey("actlevelpics")) {
                    actlevelpics = (List<String>) data.get("actlevelpics");
                }

                if (data.containsKey("url")) {
                    url = (String) data.get("url");
                }

                // Each boxed type must match exactly. value, durOpen, durHide and both lucky
                // TmLeft fields need Long; actType, curValue, curValueAll, curDuration and uid
                // need Integer; curPer needs Double. An Integer where a Long is expected throws.
                if (data.containsKey("value")) {
                    value = (Long) data.get("value");
                }

                if (data.containsKey("amname")) {
                    amname = (String) data.get("amname");
                }

                if (data.containsKey("status")) {
                    status = (Boolean) data.get("status");
                }

                if (data.containsKey("actType")) {
                    actType = (Integer) data.get("actType");
                }

                if (data.containsKey("durOpen")) {
                    durOpen = (Long) data.get("durOpen");
                }

                if (data.containsKey("prize")) {
                    prize = (String) data.get("prize");
                }

                if (data.containsKey("durHide")) {
                    durHide = (Long) data.get("durHide");
                }

                if (data.containsKey("curPer")) {
                    curPer = (Double) data.get("curPer");
                }

                if (data.containsKey("curValue")) {
                    curValue = (Integer) data.get("curValue");
                }

                if (data.containsKey("curValueAll")) {
                    curValueAll = (Integer) data.get("curValueAll");
                }

                if(data.containsKey("curDuration")) {
                    curDuration = (Integer) data.get("curDuration");
                }

                if (data.containsKey("lucky1TmLeft")) {
                    lucky1TmLeft = (Long) data.get("lucky1TmLeft");
                }

                if (data.containsKey("lucky2TmLeft")) {
                    lucky2TmLeft = (Long) data.get("lucky2TmLeft");
                }

                if (data.containsKey("lucky1Pic")) {
                    lucky1Pic = (String) data.get("lucky1Pic");
                }

                if (data.containsKey("lucky2Pic")) {
                    lucky2Pic = (String) data.get("lucky2Pic");
                }
                if (data.containsKey("uid")) {
                    uid = (Integer) data.get("uid");

                }
                if (data.containsKey("headpic")) {
                    // Logs the raw headpic value before the cast, whatever its type.
                    LogUtils.logInfo2("HEADHADHADH", "headpic===========" + data.get("headpic"));

                    headpic = (String) data.get("headpic");
                }
                if (data.containsKey("kingUrl")) {
                    kingUrl = (String) data.get("kingUrl");
                }


            } catch (Exception e) {
                // The exception's stack trace is printed only when AppConfig.DEBUG is true;
                // otherwise it is dropped without any output.
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        // Returned even after a failed cast, so the caller cannot tell a partial fill from a full
        // one.
        return this;
    }
}
