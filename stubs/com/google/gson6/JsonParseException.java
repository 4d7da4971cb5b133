// Stands in for JsonParseException of the shaded copy of Gson that crash/verify names: it is the
// real Gson's exception (com.google.code.gson), so a deserializer's failure leaves fromJson as Gson's.
package com.google.gson6;

public class JsonParseException extends com.google.gson.JsonParseException {

    public JsonParseException(String msg) {
        super(msg);
    }
}
