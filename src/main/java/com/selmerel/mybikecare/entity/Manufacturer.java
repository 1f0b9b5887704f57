/*
 * Holds one manufacturer record as four strings, filled either all at once through the
 * four-argument constructor or field by field through the setters.
 */
package com.selmerel.mybikecare.entity;

/* Line 1: manuf_code (string)
  Line 2: short_text (string)
  Line 3: long_text (string)
  Line 4: active (string)*/
public class Manufacturer {
    private String manuf_code;
    private String short_text;
    private String long_text;
    /**
     * Kept as text, not a boolean.
     */
    private String active;

    /**
     * Lets a reflection-based mapper create an empty instance and fill it through the setters.
     */
    public Manufacturer(){

    }
    /**
     * All four parameters are Strings, so swapped arguments still compile but land in the wrong
     * fields.
     */
    public Manufacturer(String manuf_code, String short_text, String long_text, String active) {
        this.manuf_code = manuf_code;
        this.short_text = short_text;
        this.long_text = long_text;
        this.active = active;
    }

    public String getManuf_code() {
        return manuf_code;
    }

    public void setManuf_code(String manuf_code) { this.manuf_code = manuf_code; }

    public String getShort_text() {
        return short_text;
    }

    public void setShort_text(String short_text) {
        this.short_text = short_text;
    }

    public String getLong_text() {
        return long_text;
    }

    public void setLong_text(String long_text) {
        this.long_text = long_text;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
