/*
 * Holds one invoice for a job card, with fields for: vehicle details and the customer's
 * complaints; lists of services and spares; arrival and delivery times; money amounts; payment and
 * deletion markers; audit names and dates; currency; and the service station's uid. Every scalar
 * is a String and every method is a plain getter or setter, so no amount, flag or date is parsed,
 * checked or derived here. A new instance has all fields null, including both lists, until they
 * are set.
 */
package com.selmerel.mybikecare.entity;

import java.util.List;

public class Invoice {
    private String job_card_number;
    private String vehicle_number;
    private String vehicle_model;
    private String customer_complaints;

    /**
     * Line items for the invoice; JobCardSpare rows carry their own currency fields alongside the
     * invoice's.
     */
    private List<JobCardService> services;
    private List<JobCardSpare> spares;

    private String odometer;
    private String fuel_gauge;
    /**
     * Dates and times sit in separate strings, so a caller must combine arrived_date with
     * arrived_time, or delivery_date with delivery_time, to get a full moment.
     */
    private String arrived_date;
    private String arrived_time;
    private String delivery_date;
    private String delivery_time;
    private String work_done_by;
    private String status;
    /**
     * None of these amounts is computed from another. With service_charges_amount "300" and
     * spare_parts_amount "200", invoice_total_amount holds whatever was set, not necessarily
     * "500". balance_amount is likewise not derived from the total, paid and discount amounts.
     */
    private String service_charges_amount;
    private String spare_parts_amount;
    private String invoice_total_amount;
    /**
     * The paid markers are strings rather than booleans, so their meaning depends on the values
     * writers store, and they must be compared as text.
     */
    private String partial_paid_flag;
    private String paid_flag;
    private String paid_amount;
    private String discount_amount;
    private String balance_amount;
    /**
     * Who entered and last modified the invoice and when, as given by the caller; no setter stamps
     * a date itself.
     */
    private String entered_by;
    private String entered_date;
    private String modified_by;
    private String modified_date;
    /**
     * Deletion is recorded on the object as a flag with a reason, actor and date; nothing here
     * removes or hides the invoice.
     */
    private String deleted_flag;
    private String deleted_reason;
    private String deleted_by;
    private String deleted_date;
    /**
     * next_service_odometer is not computed here from odometer and next_service_km; both are
     * stored exactly as set.
     */
    private String next_service_km;
    private String next_service_odometer;
    /**
     * The currency and its symbol are stored independently, so nothing keeps them consistent with
     * each other.
     */
    private String currency;
    private String currency_symbol;
    private String service_station_uid;

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getCustomer_complaints() {
        return customer_complaints;
    }

    public void setCustomer_complaints(String customer_complaints) {
        this.customer_complaints = customer_complaints;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this invoice; null until setServices is called.
     */
    public List<JobCardService> getServices() {
        return services;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setServices(List<JobCardService> services) {
        this.services = services;
    }

    /**
     * Shares the stored list the same way getServices does, or returns null if none was set.
     */
    public List<JobCardSpare> getSpares() {
        return spares;
    }

    public void setSpares(List<JobCardSpare> spares) {
        this.spares = spares;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getService_charges_amount() {
        return service_charges_amount;
    }

    public void setService_charges_amount(String service_charges_amount) {
        this.service_charges_amount = service_charges_amount;
    }

    public String getSpare_parts_amount() {
        return spare_parts_amount;
    }

    public void setSpare_parts_amount(String spare_parts_amount) {
        this.spare_parts_amount = spare_parts_amount;
    }

    public String getInvoice_total_amount() {
        return invoice_total_amount;
    }

    public void setInvoice_total_amount(String invoice_total_amount) {
        this.invoice_total_amount = invoice_total_amount;
    }

    /**
     * Nothing ties partial_paid_flag to paid_flag, so both can be set at once.
     */
    public String getPartial_paid_flag() {
        return partial_paid_flag;
    }

    public void setPartial_paid_flag(String partial_paid_flag) {
        this.partial_paid_flag = partial_paid_flag;
    }

    public String getPaid_flag() {
        return paid_flag;
    }

    public void setPaid_flag(String paid_flag) {
        this.paid_flag = paid_flag;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getBalance_amount() {
        return balance_amount;
    }

    public void setBalance_amount(String balance_amount) {
        this.balance_amount = balance_amount;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getFuel_gauge() {
        return fuel_gauge;
    }

    public void setFuel_gauge(String fuel_gauge) {
        this.fuel_gauge = fuel_gauge;
    }

    public String getArrived_date() {
        return arrived_date;
    }

    public void setArrived_date(String arrived_date) {
        this.arrived_date = arrived_date;
    }

    public String getArrived_time() {
        return arrived_time;
    }

    public void setArrived_time(String arrived_time) {
        this.arrived_time = arrived_time;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getWork_done_by() {
        return work_done_by;
    }

    public void setWork_done_by(String work_done_by) {
        this.work_done_by = work_done_by;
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

    public String getDeleted_flag() {
        return deleted_flag;
    }

    public void setDeleted_flag(String deleted_flag) {
        this.deleted_flag = deleted_flag;
    }

    public String getDeleted_reason() {
        return deleted_reason;
    }

    public void setDeleted_reason(String deleted_reason) {
        this.deleted_reason = deleted_reason;
    }

    public String getDeleted_by() {
        return deleted_by;
    }

    public void setDeleted_by(String deleted_by) {
        this.deleted_by = deleted_by;
    }

    public String getDeleted_date() {
        return deleted_date;
    }

    public void setDeleted_date(String deleted_date) {
        this.deleted_date = deleted_date;
    }

    public String getJob_card_number() {
        return job_card_number;
    }

    public void setJob_card_number(String job_card_number) {
        this.job_card_number = job_card_number;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    /**
     * The station uid is opaque text here; nothing in this class looks it up.
     */
    public String getService_station_uid() {
        return service_station_uid;
    }

    public void setService_station_uid(String service_station_uid) {
        this.service_station_uid = service_station_uid;
    }

    public String getNext_service_km() {
        return next_service_km;
    }

    public void setNext_service_km(String next_service_km) {
        this.next_service_km = next_service_km;
    }

    public String getNext_service_odometer() {
        return next_service_odometer;
    }

    public void setNext_service_odometer(String next_service_odometer) {
        this.next_service_odometer = next_service_odometer;
    }
}
