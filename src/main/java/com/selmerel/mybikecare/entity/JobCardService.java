package com.selmerel.mybikecare.entity;

/**
 * One service line on an invoice. No constructor is declared, so the implicit no-argument one
 * serves bean-style mappers.
 */
public class JobCardService {

    private String service_description;
    private String currency_symbol;
    private String service_cost;

    public String getService_description() {
        return service_description;
    }

    public void setService_description(String service_description) {
        this.service_description = service_description;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getService_cost() {
        return service_cost;
    }

    public void setService_cost(String service_cost) {
        this.service_cost = service_cost;
    }
}
