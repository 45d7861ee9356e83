/*
 * Holds chart calculation settings with defaults: house system "P", style, type and Symbol 0, pro
 * off. Two helpers turn stored values into ints: getIsPro maps the flag to 1 or 0 and
 * getHouseSystemType maps the house system letter.
 */
package com.dormevik.astro.model;

import com.blankj.utilcode.util.StringUtils;

import java.io.Serializable;

public class AstrolabeSystem implements Serializable {

    private String houseSystem = "P";
    private int style = 0;
    private boolean pro = false;

    private int type = 0;

    private int Symbol = 0;

    public String getHouseSystem() {
        return houseSystem;
    }

    public void setHouseSystem(String houseSystem) {
        this.houseSystem = houseSystem;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isPro() {
        return pro;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSymbol() {
        return Symbol;
    }

    public void setSymbol(int symbol) {
        Symbol = symbol;
    }

    public int getIsPro() {
        if (pro)
            return 1;
        else
            return 0;
    }

    // 宫位制代码转换："K" 为 1，"A" 为 2，"P"、空值及其他为 0
    public int getHouseSystemType() {
        // StringUtils.isEmpty is checked first so a null houseSystem returns 0 before equals is
        // called; matching is case-sensitive, so "k" falls to the last branch and also gives 0.
        if (StringUtils.isEmpty(houseSystem) || houseSystem.equals("P")) {
            return 0;
        } else if (houseSystem.equals("K")) {
            return 1;
        } else if (houseSystem.equals("A")) {
            return 2;
        } else {
            return 0;
        }
    }
}
