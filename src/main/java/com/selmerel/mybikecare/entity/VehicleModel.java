/*
 * Holds one vehicle model as six strings. The type and manufacturer are plain codes rather than
 * object references, so nothing here checks that a matching VehicleType or Manufacturer exists.
 * Instances are built either through the six-argument constructor or empty and then through the
 * setters.
 */
package com.selmerel.mybikecare.entity;

public class VehicleModel {
    /* vehicle_type (vehicle_type_code from VehicleType)
    vehicle_model_Id (string)
    vehicle_model_name (string)
    remarks (string)
    manufacturer (manuf_code from Manufacturer)
    active (string)*/

    private String vehicle_type;
    private String vehicle_model_Id;
    private String vehicle_model_name;
    private String remarks;
    private String manufacturer;
    private String active;

    /**
     * Needed by reflection-based mappers, which create an empty instance before calling the
     * setters.
     */
    public VehicleModel(){
    }

    /**
     * Arguments follow field order, with type first and manufacturer fifth; all are Strings, so a
     * swap still compiles.
     */
    public VehicleModel(String vehicle_type, String vehicle_model_Id, String vehicle_model_name, String remarks, String manufacturer, String active) {
        this.vehicle_type = vehicle_type;
        this.vehicle_model_Id = vehicle_model_Id;
        this.vehicle_model_name = vehicle_model_name;
        this.remarks = remarks;
        this.manufacturer = manufacturer;
        this.active = active;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getVehicle_model_Id() {
        return vehicle_model_Id;
    }

    public void setVehicle_model_Id(String vehicle_model_Id) {
        this.vehicle_model_Id = vehicle_model_Id;
    }

    public String getVehicle_model_name() {
        return vehicle_model_name;
    }

    public void setVehicle_model_name(String vehicle_model_name) {
        this.vehicle_model_name = vehicle_model_name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
