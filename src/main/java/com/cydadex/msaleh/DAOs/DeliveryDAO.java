/*
 * Holds one delivery's seven text fields as plain, unvalidated strings. Each field starts null
 * until its setter runs. DeliveryAdapter reads the id for click handling and the other six for a
 * row's text views.
 */
package com.cydadex.msaleh.DAOs;

/**
 * One delivery as the server lists it.
 */
public class DeliveryDAO {

    /**
     * Package-private, so classes in DAOs can also set these directly, bypassing the setters. Any
     * field may stay null, and a TextView given null shows empty text.
     */
    String deliveryId, equipmentName, equipmentbarcode, dateCreated, pickupbranch, status, clientname;

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEquipmentbarcode() {
        return equipmentbarcode;
    }

    public void setEquipmentbarcode(String equipmentbarcode) {
        this.equipmentbarcode = equipmentbarcode;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getPickupbranch() {
        return pickupbranch;
    }

    public void setPickupbranch(String pickupbranch) {
        this.pickupbranch = pickupbranch;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClientname() {
        return clientname;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }
}
