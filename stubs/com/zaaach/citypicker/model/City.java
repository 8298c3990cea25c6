// Stand-in for citypicker's City (the library is not served): a city's name and its pinyin.
package com.zaaach.citypicker.model;

public class City {
    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
