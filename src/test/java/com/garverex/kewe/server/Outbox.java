package com.garverex.kewe.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The push alerts that the API replacement queued for a user's devices (it has no read endpoint). */
public final class Outbox {
    private Outbox() {
    }

    public static List<String> alerts(String jabberUsername) {
        List<String> alerts = new ArrayList<>();
        for (JsonObject push : new ArrayList<>(KeweServer.db.byJabber(jabberUsername).pushes)) {
            alerts.add(push.getAsJsonObject("aps").get("alert").getAsString());
        }
        return alerts;
    }
}
