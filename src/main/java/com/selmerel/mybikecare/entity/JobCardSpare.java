/*
 * Holds one spare-part line of a job card as six strings with plain accessors and no logic. The
 * implicit no-argument constructor leaves every field null until set.
 */
package com.selmerel.mybikecare.entity;

public class JobCardSpare {

    private String spare_description;
    private String spare_quantity;
    /**
     * spare_total_cost is stored, not calculated: with quantity "2" and cost per unit "150" it
     * holds whatever was set, which need not be "300".
     */
    private String spare_cost_per_unit;
    /**
     * Each line carries its own currency and symbol, so the lines of one job card are not forced
     * to share a currency.
     */
    private String currency_symbol;
    private String currency;
    private String spare_total_cost;

    public String getSpare_description() {
        return spare_description;
    }

    public void setSpare_description(String spare_description) {
        this.spare_description = spare_description;
    }

    public String getSpare_quantity() {
        return spare_quantity;
    }

    public void setSpare_quantity(String spare_quantity) {
        this.spare_quantity = spare_quantity;
    }

    public String getSpare_cost_per_unit() {
        return spare_cost_per_unit;
    }

    public void setSpare_cost_per_unit(String spare_cost_per_unit) {
        this.spare_cost_per_unit = spare_cost_per_unit;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSpare_total_cost() {
        return spare_total_cost;
    }

    public void setSpare_total_cost(String spare_total_cost) {
        this.spare_total_cost = spare_total_cost;
    }
}
