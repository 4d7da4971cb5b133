// Stands in for JsonElement of the shaded copy of Gson that crash/verify names: it wraps an
// element of the real Gson (com.google.code.gson) and hands the calls on to it.
package com.google.gson6;

import com.google.gson.JsonPrimitive;

public class JsonElement {

    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    static JsonElement wrap(com.google.gson.JsonElement element) {
        if (element == null) {
            return null;
        }
        return element.isJsonObject() ? new JsonObject(element.getAsJsonObject()) : new JsonElement(element);
    }

    public boolean isJsonNull() {
        return element.isJsonNull();
    }

    public boolean isJsonObject() {
        return element.isJsonObject();
    }

    public boolean isJsonPrimitive() {
        return element.isJsonPrimitive();
    }

    /** Throws IllegalStateException when this is not an object, as Gson does. */
    public JsonObject getAsJsonObject() {
        return new JsonObject(element.getAsJsonObject());
    }

    public JsonPrimitive getAsJsonPrimitive() {
        return element.getAsJsonPrimitive();
    }

    public String getAsString() {
        return element.getAsString();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
