/*
 * Holds remote settings: one ad banner flag and two app promotion slots, each with a redirect
 * flag, a package, a name, an icon, two descriptions and three images. When reading, the Firebase
 * Realtime Database fills the public fields by their names and ignores stored keys that have no
 * matching field. toMap writes the fields back out under those same keys. @Keep stops code
 * shrinking from renaming or removing the class, which this name-based mapping depends on.
 */
package com.bl.batteryInfo.model;

import android.support.annotation.Keep;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
@Keep
public class ConfigAds {

    public boolean ads_quickcharge_banner;

    public boolean newapp_redirect;
    public String newapp_package;
    public String newapp_name;
    public String newapp_icon;
    public String newapp_des1;
    public String newapp_des2;
    public String newapp_img1;
    public String newapp_img2;
    public String newapp_img3;

    public boolean other_redirect;
    public String other_package;
    public String other_name;
    public String other_icon;
    public String other_des1;
    public String other_des2;
    public String other_img1;
    public String other_img2;
    public String other_img3;

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("ads_quickcharge_banner", ads_quickcharge_banner);

        result.put("newapp_redirect", newapp_redirect);
        result.put("newapp_package", newapp_package);
        result.put("newapp_name", newapp_name);
        result.put("newapp_icon", newapp_icon);
        result.put("newapp_des1", newapp_des1);
        result.put("newapp_des2", newapp_des2);
        result.put("newapp_img1", newapp_img1);
        result.put("newapp_img2", newapp_img2);
        result.put("newapp_img3", newapp_img3);


        result.put("other_redirect", other_redirect);
        result.put("other_package", other_package);
        result.put("other_name", other_name);
        result.put("other_icon", other_icon);
        result.put("other_des1", other_des1);
        result.put("other_des2", other_des2);
        result.put("other_img1", other_img1);
        result.put("other_img2", other_img2);
        result.put("other_img3", other_img3);

        return result;
    }
}
