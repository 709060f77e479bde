/*
 * Holds the order id returned for a new order, as a string.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

/** An order made by taluo_addorder. */
public class OrderEntity extends BaseEntity implements Serializable {

    public String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

}
