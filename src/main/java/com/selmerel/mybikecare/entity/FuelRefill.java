/*
 * Holds one fuel refill entry as eight strings, each with a getter and setter, and no logic of its
 * own. It relies on the implicit no-argument constructor, so a new instance has every field null
 * until set.
 */
package com.selmerel.mybikecare.entity;

public class FuelRefill {

    private String date;
    private String petrol_volume;
    private String amount;
    /**
     * Both odometer readings are kept as given, and the distance between them is not worked out
     * here: "1200" and "1350" yield no "150" anywhere in this class.
     */
    private String odometer_previous_reading;
    private String odometer_current_reading;
    private String payment_method;
    private String entered_by;
    private String entered_date;

    public String getDate() {

        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * With a getter-based mapper such as Firebase's, getPetrol_volume maps to the key
     * petrol_volume, so the underscores carry into stored keys.
     */
    public String getPetrol_volume() {
        return petrol_volume;
    }

    public void setPetrol_volume(String petrol_volume) {
        this.petrol_volume = petrol_volume;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOdometer_previous_reading() {
        return odometer_previous_reading;
    }

    public void setOdometer_previous_reading(String odometer_previous_reading) {
        this.odometer_previous_reading = odometer_previous_reading;
    }

    public String getOdometer_current_reading() {
        return odometer_current_reading;
    }

    public void setOdometer_current_reading(String odometer_current_reading) {
        this.odometer_current_reading = odometer_current_reading;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getEntered_by() {
        return entered_by;
    }

    public void setEntered_by(String entered_by) { this.entered_by = entered_by; }

    public String getEntered_date() {
        return entered_date;
    }

    public void setEntered_date(String entered_date) {
        this.entered_date = entered_date;
    }

}
