/*
 * Holds a notification's type, title and text for Gson; the JSON key "String" fills Type.
 */
package com.brimerix.wiwatch.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    @SerializedName("String")
    public String Type;
    @SerializedName("Title")
    public String Title;
    @SerializedName("Text")
    public String Text;
}
