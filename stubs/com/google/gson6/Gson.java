// Stands in for Gson of the shaded copy of Gson that crash/verify names: it hands on to the real
// Gson (com.google.code.gson).
package com.google.gson6;

import java.lang.reflect.Type;

public final class Gson {

    private final com.google.gson.Gson gson;

    public Gson() {
        this(new com.google.gson.Gson());
    }

    Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
