// Stands in for JsonObject of the shaded copy of Gson that crash/verify names: it wraps an
// object of the real Gson (com.google.code.gson) and hands the calls on to it.
package com.google.gson6;

public class JsonObject extends JsonElement {

    JsonObject(com.google.gson.JsonObject object) {
        super(object);
    }

    @Override
    public JsonObject getAsJsonObject() {
        return this;
    }

    /** The member's value, or null when the object has no member of that name. */
    public JsonElement get(String memberName) {
        return wrap(((com.google.gson.JsonObject) element).get(memberName));
    }
}
