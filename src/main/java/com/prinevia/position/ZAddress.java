/*
 * Holds country, region and city as plain public strings; the no-argument constructor leaves all
 * three null.
 */
package com.prinevia.position;

/**
 * The country, region and city of a position; empty when the position has no known address.
 */
public class ZAddress {
    public String country;
    public String region;
    public String city;

    public ZAddress() {
    }

    public ZAddress(String country, String region, String city) {
        this.country = country;
        this.region = region;
        this.city = city;
    }
}
