/*
 * Holds one app user's account record as string properties with bean-style getter and setter pairs
 * that mappers match by name.
 */
package com.selmerel.mybikecare.entity;

/**
 * An app user, stored under m_user/<uid>. No constructor is declared, so the implicit
 * no-argument one is what bean-style mappers use.
 */
public class User {

    private String email_id;
    private String name;
    /**
     * The role is a plain string; nothing here limits which values it may hold.
     */
    private String role;
    private String active;
    /**
     * Kept as text like the other dates rather than as a timestamp, so its format depends on
     * whoever writes it.
     */
    private String last_access_date;
    private String entered_date;
    private String entered_by;
    private String modified_date;
    private String modified_by;

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Renaming a getter or setter changes the key that mappers read and write, so stored records
     * would no longer match.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getLast_access_date() {
        return last_access_date;
    }

    public void setLast_access_date(String last_access_date) {
        this.last_access_date = last_access_date;
    }

    public String getEntered_date() {
        return entered_date;
    }

    public void setEntered_date(String entered_date) {
        this.entered_date = entered_date;
    }

    public String getEntered_by() {
        return entered_by;
    }

    public void setEntered_by(String entered_by) {
        this.entered_by = entered_by;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getModified_by() {
        return modified_by;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
    }
}
