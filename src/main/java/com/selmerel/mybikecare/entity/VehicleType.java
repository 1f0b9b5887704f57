/*
 * Holds one vehicle type as four strings, with an empty and a full constructor and plain
 * accessors. VehicleModel's vehicle_type field holds this class's vehicle_type_code.
 */
package com.selmerel.mybikecare.entity;

public class VehicleType {
    /* Line 1: vehicle_type_code (string)
       Line 2: short_text (string)
       Line 3: long_text (string)
       Line 4: active (string)*/

    private String vehicle_type_code;
    private String short_text;
    private String long_text;
    /**
     * Text, not a boolean.
     */
    private String active;

    /**
     * Lets a reflection-based mapper create the object before filling it through the setters.
     */
    public VehicleType(){

    }

    public String getVehicle_type_code() {
        return vehicle_type_code;
    }

    /**
     * Arguments follow field order; since all are Strings, a swapped pair still compiles but fills
     * the wrong fields.
     */
    public VehicleType(String vehicle_type_code, String short_text, String long_text, String active) {
        this.vehicle_type_code = vehicle_type_code;
        this.short_text = short_text;
        this.long_text = long_text;
        this.active = active;
    }

    public void setVehicle_type_code(String vehicle_type_code) {
        this.vehicle_type_code = vehicle_type_code;
    }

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
