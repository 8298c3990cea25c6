/*
 * Describes a province or city entry: code is its own id, pcode is the parent's code, and name is
 * the label.
 */
package com.callavo.pigtv.bean.city;

/**
 * 省/市, pcode 为上级编码
 */
public class Area {
    private String code;
    /**
     * A child area is matched to its parent by comparing this value with the parent's code.
     */
    private String pcode;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
