/*
 * Holds the state of one PK between a from anchor and a to anchor. This covers ids, credits,
 * levels, nicknames, head pictures, remaining seconds, win, price, weekly and total tallies,
 * per-side free flags and ban days, pkvalue, punishduration and the roulette fields.
 * populateFromJSON copies every field from a flat JSON object and returns this, so construction
 * and parsing chain in one expression. Before that call, the boxed fields without initializers are
 * null. After it, none of them is null, because each opt call yields a default for a missing key.
 */
package com.callavo.pigtv.bean.pk;

import org.json.JSONObject;

public class PKResult {

    /**
     * Boxed Integer rather than int, so an instance that was never populated reports null here
     * instead of 0.
     */
    private Integer pkid;
    private Integer fromcredit;
    private Integer tocredit;
    private Integer fromanchoruid;
    private Integer toanchoruid;
    private Integer fromanchorLevel;
    private String fromnickname;
    private String fromheadpic;
    private Integer toanchorLevel;
    private String tonickname;
    private String toheadpic;
    /**
     * Starts at 0L, so getRemainSecond returns 0 rather than null on a fresh instance.
     */
    private Long remainSecond = 0L;
    /**
     * Null until populateFromJSON or setWin runs; after parsing, a missing key reads as 0.
     */
    private Integer win;
    /**
     * 100 holds only before parsing. populateFromJSON sets price through optInt, which yields 0
     * for an absent key, so {"pkid":7} leaves price at 0, not 100.
     */
    private Integer price = 100;
    private Integer thisweekwinnum;
    private Integer thisweekfailnum;
    private Integer thisweekwinstreak;
    private Integer totalwin;
    private Integer totalfail;
    private Integer totalwinstreak;
    /**
     * These four from/to free and ban-day fields start as false and 0, so unboxing them on a fresh
     * instance does not throw a NullPointerException.
     */
    private Boolean fromisfree = false;
    private Integer frombandays = 0;
    private Boolean toisfree = false;
    private Integer tobandays = 0;
    /**
     * Unlike the four fields above, pkvalue has no initializer and is null until set.
     */
    private Integer pkvalue;//PK pk总榜
    /**
     * A String, not a boolean: populateFromJSON reads it with optString, so an absent key gives
     * the empty string and a JSON true becomes "true".
     */
    private String isroulette;//是否有轮盘确认
    private String rouletteindex;//轮盘index
    private String roulettecontent;//轮盘内容
    private String rouletteurl;//轮盘地址
    /**
     * A primitive int, so it reads as 0 rather than null before parsing, unlike the boxed
     * counters.
     */
    private int punishduration;//惩罚的时间

    public String getIsroulette() {
        return isroulette;
    }

    public void setIsroulette(String isroulette) {
        this.isroulette = isroulette;
    }


    public String getRouletteindex() {
        return rouletteindex;
    }

    public void setRouletteindex(String rouletteindex) {
        this.rouletteindex = rouletteindex;
    }

    public String getRoulettecontent() {
        return roulettecontent;
    }

    public void setRoulettecontent(String roulettecontent) {
        this.roulettecontent = roulettecontent;
    }

    public String getRouletteurl() {
        return rouletteurl;
    }

    public void setRouletteurl(String rouletteurl) {
        this.rouletteurl = rouletteurl;
    }


    public Integer getPkid() {
        return pkid;
    }

    public void setPkid(Integer pkid) {
        this.pkid = pkid;
    }

    public Integer getFromcredit() {
        return fromcredit;
    }

    public void setFromcredit(Integer fromcredit) {
        this.fromcredit = fromcredit;
    }

    public Integer getTocredit() {
        return tocredit;
    }

    public void setTocredit(Integer tocredit) {
        this.tocredit = tocredit;
    }

    public Integer getFromanchoruid() {
        return fromanchoruid;
    }

    public void setFromanchoruid(Integer fromanchoruid) {
        this.fromanchoruid = fromanchoruid;
    }

    public Integer getToanchoruid() {
        return toanchoruid;
    }

    public void setToanchoruid(Integer toanchoruid) {
        this.toanchoruid = toanchoruid;
    }

    public Integer getFromanchorLevel() {
        return fromanchorLevel;
    }

    public void setFromanchorLevel(Integer fromanchorLevel) {
        this.fromanchorLevel = fromanchorLevel;
    }

    public String getFromnickname() {
        return fromnickname;
    }

    public void setFromnickname(String fromnickname) {
        this.fromnickname = fromnickname;
    }

    public String getFromheadpic() {
        return fromheadpic;
    }

    public void setFromheadpic(String fromheadpic) {
        this.fromheadpic = fromheadpic;
    }

    public Integer getToanchorLevel() {
        return toanchorLevel;
    }

    public void setToanchorLevel(Integer toanchorLevel) {
        this.toanchorLevel = toanchorLevel;
    }

    public String getTonickname() {
        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    public String getToheadpic() {
        return toheadpic;
    }

    public void setToheadpic(String toheadpic) {
        this.toheadpic = toheadpic;
    }

    /**
     * Returns 0 on a fresh instance and is null only if setRemainSecond(null) is called.
     */
    public Long getRemainSecond() {
        return remainSecond;
    }

    public void setRemainSecond(Long remainSecond) {
        this.remainSecond = remainSecond;
    }

	public Integer getWin() {
		return win;
	}

	public void setWin(Integer win) {
		this.win = win;
	}

	/**
	 * Returns 100 on a fresh instance; after populateFromJSON it holds the JSON value or 0.
	 */
	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Integer getThisweekwinnum() {
		return thisweekwinnum;
	}

	public void setThisweekwinnum(Integer thisweekwinnum) {
		this.thisweekwinnum = thisweekwinnum;
	}

	public Integer getThisweekfailnum() {
		return thisweekfailnum;
	}

	public void setThisweekfailnum(Integer thisweekfailnum) {
		this.thisweekfailnum = thisweekfailnum;
	}

	public Integer getThisweekwinstreak() {
		return thisweekwinstreak;
	}

	public void setThisweekwinstreak(Integer thisweekwinstreak) {
		this.thisweekwinstreak = thisweekwinstreak;
	}

	public Integer getTotalwin() {
		return totalwin;
	}

	public void setTotalwin(Integer totalwin) {
		this.totalwin = totalwin;
	}

	public Integer getTotalfail() {
		return totalfail;
	}

	public void setTotalfail(Integer totalfail) {
		this.totalfail = totalfail;
	}

	public Integer getTotalwinstreak() {
		return totalwinstreak;
	}

	public void setTotalwinstreak(Integer totalwinstreak) {
		this.totalwinstreak = totalwinstreak;
	}

	public Boolean getFromisfree() {
		return fromisfree;
	}

	public void setFromisfree(Boolean fromisfree) {
		this.fromisfree = fromisfree;
	}

	public Integer getFrombandays() {
		return frombandays;
	}

	public void setFrombandays(Integer frombandays) {
		this.frombandays = frombandays;
	}

	public Boolean getToisfree() {
		return toisfree;
	}

	public void setToisfree(Boolean toisfree) {
		this.toisfree = toisfree;
	}

	public Integer getTobandays() {
		return tobandays;
	}

	public void setTobandays(Integer tobandays) {
		this.tobandays = tobandays;
	}

    public Integer getPkvalue() {
        return pkvalue;
    }

    public void setPkvalue(Integer pkvalue) {
        this.pkvalue = pkvalue;
    }

    public int getPunishduration() {
        return punishduration;
    }

    public void setPunishduration(int punishduration) {
        this.punishduration = punishduration;
    }

    /**
     * Reads keys whose names match the field names exactly, case included, such as fromanchorLevel
     * and remainSecond; a key spelled differently counts as absent. Missing values become 0, 0L,
     * false or the empty string according to type.
     */
    public PKResult populateFromJSON(JSONObject json) {
        // A null json throws NullPointerException on the first call; it is caught below and the
        // instance comes back with its earlier values.
        try {
            // optInt returns a primitive int that is autoboxed for the Integer setter, so pkid is
            // non-null after this line.
            setPkid(json.optInt("pkid"));
            setFromcredit(json.optInt("fromcredit"));
            setTocredit(json.optInt("tocredit"));
            setFromanchoruid(json.optInt("fromanchoruid"));
            setToanchoruid(json.optInt("toanchoruid"));
            setFromanchorLevel(json.optInt("fromanchorLevel"));
            setToanchorLevel(json.optInt("toanchorLevel"));
            // optString turns a missing key into the empty string, so these text fields hold ""
            // rather than null after parsing.
            setFromnickname(json.optString("fromnickname"));
            setFromheadpic(json.optString("fromheadpic"));
            setTonickname(json.optString("tonickname"));
            setToheadpic(json.optString("toheadpic"));
            // Read as a long so large second counts are not cut to int range; an absent key yields
            // 0L.
            setRemainSecond(json.optLong("remainSecond"));
            setIsroulette(json.optString("isroulette"));//是否有轮盘
            setRouletteindex(json.optString("rouletteindex"));//轮盘index
            setRoulettecontent(json.optString("roulettecontent"));//轮盘内容
            setRouletteurl(json.optString("rouletteurl"));//轮盘url

            // The counters and per-side flags follow. Each missing key resets its field to 0 or
            // false, including the pre-initialized price, frombandays and tobandays.
            setWin(json.optInt("win"));
            setPrice(json.optInt("price"));
            setThisweekwinnum(json.optInt("thisweekwinnum"));
            setThisweekfailnum(json.optInt("thisweekfailnum"));
            setThisweekwinstreak(json.optInt("thisweekwinstreak"));
            setTotalwin(json.optInt("totalwin"));
            setTotalfail(json.optInt("totalfail"));
            setTotalwinstreak(json.optInt("totalwinstreak"));
            // optBoolean returns false for a missing key, which equals the field's starting value.
            setFromisfree(json.optBoolean("fromisfree"));
            setFrombandays(json.optInt("frombandays"));
            setToisfree(json.optBoolean("toisfree"));
            setTobandays(json.optInt("tobandays"));
            setPkvalue(json.optInt("pkvalue"));
            setPunishduration(json.optInt("punishduration"));
            setRouletteindex(json.optString("rouletteindex"));
            setRoulettecontent(json.optString("roulettecontent"));
            setRouletteurl(json.optString("rouletteurl"));
            setPunishduration(json.optInt("punishduration"));
        } catch (Exception e) {
        }
        // Returning this lets callers write new PKResult().populateFromJSON(obj) in one
        // expression.
        return this;
    }


    @Override
    public String toString() {
        // Numbers print bare while strings are quoted, so a null Integer shows as null and an
        // empty string as ''.
        return "PKResult{" +
                "pkid=" + pkid +
                ", fromcredit=" + fromcredit +
                ", tocredit=" + tocredit +
                ", fromanchoruid=" + fromanchoruid +
                ", toanchoruid=" + toanchoruid +
                ", fromanchorLevel=" + fromanchorLevel +
                ", fromnickname='" + fromnickname + '\'' +
                ", fromheadpic='" + fromheadpic + '\'' +
                ", toanchorLevel=" + toanchorLevel +
                ", tonickname='" + tonickname + '\'' +
                ", toheadpic='" + toheadpic + '\'' +
                ", remainSecond=" + remainSecond +
                ", win=" + win +

                ", price=" + price +
                ", thisweekwinnum=" + thisweekwinnum +
                ", thisweekfailnum=" + thisweekfailnum +
                ", thisweekwinstreak=" + thisweekwinstreak +
                ", totalwin=" + totalwin +
                ", totalfail=" + totalfail +
                ", totalwinstreak=" + totalwinstreak +
                ", fromisfree=" + fromisfree +
                ", frombandays=" + frombandays +
                ", toisfree=" + toisfree +
                ", tobandays=" + tobandays +
                ", pkvalue=" + pkvalue +
                ", isroulette='" + isroulette + '\'' +
                ", rouletteindex='" + rouletteindex + '\'' +
                ", roulettecontent='" + roulettecontent + '\'' +
                ", rouletteurl='" + rouletteurl + '\'' +
                ", punishduration=" + punishduration +
                '}';
    }
}
