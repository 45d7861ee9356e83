/*
 * Holds one chart result as a serializable object graph: a person's display fields (avatar, name,
 * image, address, date, location), a headline constellation with its icon, one AstrolabeDetail,
 * and three lists of planet, house and aspect rows. The nested types are static and Serializable,
 * so the whole graph can go through Java serialization or reflective mapping without an outer
 * instance. No method computes anything; every accessor reads or writes one field, and every
 * reference field starts null, every int at 0. Lists are stored by reference, so changes made
 * through a returned list show up in the model.
 */
package com.dormevik.astro.model;

import java.io.Serializable;
import java.util.List;

public class AstrolabeModel implements Serializable {
    private String avatar;

    private String name;
    private String astrolabeImg;
    /**
     * address and location are independent strings; neither is derived from the other.
     */
    private String address;
    /**
     * The date is held as text in whatever form it was given; nothing here parses or checks it.
     */
    private String dateStr;
    private String constellation;
    private String constellationIcon;
    private String location;
    /**
     * Separate from the top-level constellation and constellationIcon fields: setting one pair
     * never updates the other, so a caller that shows both must fill both.
     */
    private AstrolabeDetail astrolabeDetail;
    /**
     * 行星朗星。描述各个行星所在的星座
     */
    private List<PlanetInfo> planetInfos;
    /**
     * 宫位描述
     */
    private List<HouseInfo> houseInfos;
    /**
     * 相位
     */
    private List<AspectInfo> aspectInfos;

    public AstrolabeDetail getAstrolabeDetail() {
        return astrolabeDetail;
    }

    public void setAstrolabeDetail(AstrolabeDetail astrolabeDetail) {
        this.astrolabeDetail = astrolabeDetail;
    }

    /**
     * Accessor names drop the s of the field: the property is planetInfo while the field is
     * planetInfos, and the same holds for houseInfo and aspectInfo, so tools that map by field and
     * tools that map by accessor see different keys.
     */
    public List<PlanetInfo> getPlanetInfo() {
        return planetInfos;
    }

    /**
     * Keeps the caller's list itself, not a copy; for Java serialization the list's runtime class
     * must be Serializable, because List alone does not guarantee it, or writing the model throws
     * NotSerializableException.
     */
    public void setPlanetInfo(List<PlanetInfo> planets) {
        this.planetInfos = planets;
    }

    public List<HouseInfo> getHouseInfo() {
        return houseInfos;
    }

    public void setHouseInfo(List<HouseInfo> houses) {
        this.houseInfos = houses;
    }

    public List<AspectInfo> getAspectInfo() {
        return aspectInfos;
    }

    public void setAspectInfo(List<AspectInfo> aspects) {
        this.aspectInfos = aspects;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAstrolabeImg() {
        return astrolabeImg;
    }

    public void setAstrolabeImg(String astrolabeImg) {
        this.astrolabeImg = astrolabeImg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getConstellationIcon() {
        return constellationIcon;
    }

    public void setConstellationIcon(String constellationIcon) {
        this.constellationIcon = constellationIcon;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Chart breakdown grouped around three signs: the main constellation with picture, icon, tip
     * and note, a moon sign and an aes sign each with a note and icon, and a lagnadhipati name
     * with icon. It also carries one ElementBean and one ModeBean; both stay null until set, so
     * readers must check them before calling their getters.
     */
    public static class AstrolabeDetail implements Serializable {

        private String constellation;
        private String constellationPic;
        private String constellationIcon;
        private String constellationTip;
        private String constellationNote;
        private String lagnadhipati;
        private String lagnadhipatiIcon;
        private ElementBean element;
        private ModeBean mode;
        private String moonConstellation;
        private String aesConstellation;
        private String aesNote;
        private String moonNote;
        private String aesIcon;
        private String moonIcon;

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getConstellationPic() {
            return constellationPic;
        }


        public void setConstellationPic(String constellationPic) {
            this.constellationPic = constellationPic;
        }

        public String getConstellationIcon() {
            return constellationIcon;
        }

        public void setConstellationIcon(String constellationIcon) {
            this.constellationIcon = constellationIcon;
        }

        public String getConstellationTip() {
            return constellationTip;
        }

        public void setConstellationTip(String constellationTip) {
            this.constellationTip = constellationTip;
        }

        public String getConstellationNote() {
            return constellationNote;
        }

        public void setConstellationNote(String constellationNote) {
            this.constellationNote = constellationNote;
        }

        public String getLagnadhipati() {
            return lagnadhipati;
        }

        public void setLagnadhipati(String lagnadhipati) {
            this.lagnadhipati = lagnadhipati;
        }

        public String getLagnadhipatiIcon() {
            return lagnadhipatiIcon;
        }

        public void setLagnadhipatiIcon(String lagnadhipatiIcon) {
            this.lagnadhipatiIcon = lagnadhipatiIcon;
        }

        public ElementBean getElement() {
            return element;
        }

        public void setElement(ElementBean element) {
            this.element = element;
        }

        public ModeBean getMode() {
            return mode;
        }

        public void setMode(ModeBean mode) {
            this.mode = mode;
        }

        public String getMoonConstellation() {
            return moonConstellation;
        }

        public void setMoonConstellation(String moonConstellation) {
            this.moonConstellation = moonConstellation;
        }

        public String getAesConstellation() {
            return aesConstellation;
        }

        public void setAesConstellation(String aesConstellation) {
            this.aesConstellation = aesConstellation;
        }

        public String getAesNote() {
            return aesNote;
        }

        public void setAesNote(String aesNote) {
            this.aesNote = aesNote;
        }

        public String getMoonNote() {
            return moonNote;
        }

        public void setMoonNote(String moonNote) {
            this.moonNote = moonNote;
        }

        public String getAesIcon() {
            return aesIcon;
        }

        public void setAesIcon(String aesIcon) {
            this.aesIcon = aesIcon;
        }

        public String getMoonIcon() {
            return moonIcon;
        }

        public void setMoonIcon(String moonIcon) {
            this.moonIcon = moonIcon;
        }

        /**
         * Element tally with four int slots, earth, fire, wind and water, plus a type code, its
         * display name and a note. The class keeps no link between type and the four counts:
         * setting fire to 5 does not change type, so whoever fills the bean sets type separately.
         * Every int starts at 0.
         */
        public static class ElementBean implements Serializable {

            private int type;
            private String typeName;
            private int earth;
            private int fire;
            private int wind;
            private int water;
            private String note;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public int getFire() {
                return fire;
            }

            public void setFire(int fire) {
                this.fire = fire;
            }

            public int getEarth() {
                return earth;
            }

            public void setEarth(int earth) {
                this.earth = earth;
            }

            public int getWind() {
                return wind;
            }

            public void setWind(int wind) {
                this.wind = wind;
            }

            public int getWater() {
                return water;
            }

            public void setWater(int water) {
                this.water = water;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }

        /**
         * Same pattern as ElementBean for three int slots, standard, constant and change, with its
         * own type, typeName and note; again nothing here derives type from the slots.
         */
        public static class ModeBean implements Serializable {

            private int type;
            private String typeName;
            private int standard;
            private int constant;
            private int change;
            private String note;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public int getStandard() {
                return standard;
            }

            public void setStandard(int standard) {
                this.standard = standard;
            }

            public int getConstant() {
                return constant;
            }

            public void setConstant(int constant) {
                this.constant = constant;
            }

            public int getChange() {
                return change;
            }

            public void setChange(int change) {
                this.change = change;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }
    }

    /**
     * One row per body: name and icon, the sign it sits in with that sign's icon, an angle kept as
     * text, the house number and a retrograde value held as an int.
     */
    public static class PlanetInfo implements Serializable {

        private String name;
        private String icon;
        private String signName;
        private String signIcon;
        /**
         * Kept as a String, so it is shown as given and never parsed here; sorting or arithmetic
         * on it needs the caller to parse it first.
         */
        private String angle;
        /**
         * An int that starts at 0 when not set, so 0 can mean either missing data or a real value
         * of 0; nothing here checks its range.
         */
        private int house;
        /**
         * An int rather than a boolean, so any value can be stored; this class gives no meaning to
         * particular numbers and defaults to 0.
         */
        private int retrograde;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSignName() {
            return signName;
        }

        public void setSignName(String signName) {
            this.signName = signName;
        }

        public String getSignIcon() {
            return signIcon;
        }

        public void setSignIcon(String signIcon) {
            this.signIcon = signIcon;
        }

        public String getAngle() {
            return angle;
        }

        public void setAngle(String angle) {
            this.angle = angle;
        }

        public int getHouse() {
            return house;
        }

        public void setHouse(int house) {
            this.house = house;
        }

        public int getRetrograde() {
            return retrograde;
        }

        public void setRetrograde(int retrograde) {
            this.retrograde = retrograde;
        }
    }

    /**
     * One house row: a name, an icon and the house number, which, like PlanetInfo.house, is an int
     * defaulting to 0. Matching planets to houses means comparing the two house ints, since no
     * reference links the rows.
     */
    public static class HouseInfo implements Serializable {

        private String name;
        private String icon;
        private int house;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getHouse() {
            return house;
        }

        public void setHouse(int house) {
            this.house = house;
        }
    }

    /**
     * One aspect between two bodies, stored as a mast side and a slave side, each a name plus
     * icon, and the aspect itself as a String. The two sides are separate fields, so a pair listed
     * as A to B and again as B to A counts as two rows; nothing here removes such duplicates.
     */
    public static class AspectInfo implements Serializable {

        private String mastName;
        private String mastIcon;
        private String slaveName;
        private String slaveIcon;
        private String aspect;

        public String getMastName() {
            return mastName;
        }

        public void setMastName(String mastName) {
            this.mastName = mastName;
        }

        public String getMastIcon() {
            return mastIcon;
        }

        public void setMastIcon(String mastIcon) {
            this.mastIcon = mastIcon;
        }

        public String getSlaveName() {
            return slaveName;
        }

        public void setSlaveName(String slaveName) {
            this.slaveName = slaveName;
        }

        public String getSlaveIcon() {
            return slaveIcon;
        }

        public void setSlaveIcon(String slaveIcon) {
            this.slaveIcon = slaveIcon;
        }

        public String getAspect() {
            return aspect;
        }

        public void setAspect(String aspect) {
            this.aspect = aspect;
        }
    }
}
