package com.bl.batteryInfo.model;

/**
 * An item found by a junk scan, as reported through IScanCallback.
 */
public class JunkInfo {
}
