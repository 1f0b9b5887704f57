/*
 * Holds one bike owner's profile as string properties, each with a getter and setter pair that
 * bean-style mappers read and write by name. The service record form reads one such profile and
 * copies the vehicle fields into each invoice it saves.
 */
package com.selmerel.mybikecare.entity;

/**
 * A bike owner's profile, stored under m_bike_owner/<uid>. No constructor is declared, so the
 * implicit no-argument one is what bean-style mappers use.
 */
public class BikeOwner {

    private String customer_name;
    /**
     * The service record form uses this as the child key under t_service_records and copies it
     * into every invoice, so an empty or missing value would leave those records without a usable
     * key.
     */
    private String vehicle_number;
    private String email_id;
    private String mobile_number;
    private String whatsapp_number;
    private String address;
    private String manufacturer;
    /**
     * The service record form shows this after the vehicle number and copies it into each invoice.
     */
    private String vehicle_model;
    private String vehicle_type;
    private String remarks;
    /**
     * Stored as a string like every other property; nothing here limits which values it may hold.
     */
    private String active;
    /**
     * These audit fields are plain strings too, so dates keep whatever text format the writer
     * used.
     */
    private String entered_by;
    private String entered_date;
    private String modified_by;
    private String modified_date;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    /**
     * Mappers take the key from the getter and setter names, so getVehicle_number maps to
     * vehicle_number; renaming a method changes the stored key.
     */
    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getWhatsapp_number() {
        return whatsapp_number;
    }

    public void setWhatsapp_number(String whatsapp_number) {
        this.whatsapp_number = whatsapp_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getEntered_by() {
        return entered_by;
    }

    public void setEntered_by(String entered_by) {
        this.entered_by = entered_by;
    }

    public String getEntered_date() {
        return entered_date;
    }

    public void setEntered_date(String entered_date) {
        this.entered_date = entered_date;
    }

    public String getModified_by() {
        return modified_by;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }
}
