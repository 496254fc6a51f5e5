/*
 * Pairs a numeric storage size with the unit suffix it is expressed in.
 */
package com.bl.batteryInfo.model;

public class StorageSize {
    public float value;
    public String suffix;
}
