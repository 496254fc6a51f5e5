package com.bl.batteryInfo.model;

/**
 * One row of an info list: a name, its value text, a row type (0 header, 1 item) and an icon
 * resource (0 for none).
 */
public class Infos {

    private final String name;
    private final String info;
    private final int type;
    private final int icon;

    public Infos(String name, String info, int type, int icon) {
        this.name = name;
        this.info = info;
        this.type = type;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }
}
