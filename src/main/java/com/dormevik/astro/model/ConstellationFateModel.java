/*
 * Holds a constellation's fortune data: header fields for picture, date range text, name, date and
 * icon, then four DataModel slots for day, tomorrow, week and year. Each slot has the same shape
 * and is set on its own, so any of them may be null while others are filled. Everything is plain
 * field access with no derived values.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

// 星座运势
public class ConstellationFateModel implements Serializable {

    private String pic;
    /**
     * Both constellationDate and date are free text; they are independent fields and nothing here
     * parses either one.
     */
    private String constellationDate;
    private String constellation;
    private String date;
    private String icon;
    /**
     * The four periods share one DataModel type; a reader choosing a period by name must still
     * check for null, since none is created by default.
     */
    private DataModel day;
    private DataModel tomorrow;
    private DataModel week;
    private DataModel year;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getConstellationDate() {
        return constellationDate;
    }

    public void setConstellationDate(String constellationDate) {
        this.constellationDate = constellationDate;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public DataModel getDay() {
        return day;
    }

    public void setDay(DataModel day) {
        this.day = day;
    }

    public DataModel getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(DataModel tomorrow) {
        this.tomorrow = tomorrow;
    }

    public DataModel getWeek() {
        return week;
    }

    public void setWeek(DataModel week) {
        this.week = week;
    }

    public DataModel getYear() {
        return year;
    }

    public void setYear(DataModel year) {
        this.year = year;
    }

    /**
     * Per-period fortune figures: four int star ratings for summary, love, money and work,
     * matching text for each, lucky color, direction, number and time, a notice and a health text.
     * No range is enforced on the ratings here.
     */
    public static class DataModel implements Serializable {

        /**
         * Star values are plain ints; 0 is both the default and a storable value, so an unset
         * rating looks the same as a rating of 0.
         */
        private int summaryStar;
        private int loveStar;
        private int moneyStar;
        private int workStar;
        private String summaryText;
        private String loveText;
        private String moneyText;
        private String workText;
        private String luckColor;
        private String luckDirection;
        /**
         * luckNumber is text rather than an int, so it can hold more than one number or any
         * wording it is given.
         */
        private String luckNumber;
        private String luckTime;
        private String notice;
        /**
         * Unlike the other texts, healthText starts as an empty string, so getHealthText returns
         * "" instead of null when never set; a caller can still store null through setHealthText.
         */
        private String healthText = "";

        public int getSummaryStar() {
            return summaryStar;
        }

        public void setSummaryStar(int summaryStar) {
            this.summaryStar = summaryStar;
        }

        public int getLoveStar() {
            return loveStar;
        }

        public void setLoveStar(int loveStar) {
            this.loveStar = loveStar;
        }

        public int getMoneyStar() {
            return moneyStar;
        }

        public void setMoneyStar(int moneyStar) {
            this.moneyStar = moneyStar;
        }

        public int getWorkStar() {
            return workStar;
        }

        public void setWorkStar(int workStar) {
            this.workStar = workStar;
        }

        public String getSummaryText() {
            return summaryText;
        }

        public void setSummaryText(String summaryText) {
            this.summaryText = summaryText;
        }

        public String getLoveText() {
            return loveText;
        }

        public void setLoveText(String loveText) {
            this.loveText = loveText;
        }

        public String getMoneyText() {
            return moneyText;
        }

        public void setMoneyText(String moneyText) {
            this.moneyText = moneyText;
        }

        public String getWorkText() {
            return workText;
        }

        public void setWorkText(String workText) {
            this.workText = workText;
        }

        public String getLuckColor() {
            return luckColor;
        }

        public void setLuckColor(String luckColor) {
            this.luckColor = luckColor;
        }

        public String getLuckDirection() {
            return luckDirection;
        }

        public void setLuckDirection(String luckDirection) {
            this.luckDirection = luckDirection;
        }

        public String getLuckNumber() {
            return luckNumber;
        }

        public void setLuckNumber(String luckNumber) {
            this.luckNumber = luckNumber;
        }

        public String getLuckTime() {
            return luckTime;
        }

        public void setLuckTime(String luckTime) {
            this.luckTime = luckTime;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getHealthText() {
            return healthText;
        }

        public void setHealthText(String healthText) {
            this.healthText = healthText;
        }
    }
}
