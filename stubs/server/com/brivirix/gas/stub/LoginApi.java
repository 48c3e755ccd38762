package com.brivirix.gas.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Sign-in: LoginService, from users.json and stations.json. */
class LoginApi {
    static void register(StubServer server) {
        server.route("gasLogin/certifyLoginUser", request -> {
            JsonObject user = user(server, request.get("userName"));
            if (user == null) {
                return StubServer.result(1002);
            }
            if (!user.get("password").getAsString().equals(request.get("userPassword"))) {
                return StubServer.result(1017);
            }
            List<Map<String, Object>> content = new ArrayList<>();
            for (JsonElement stationNo : user.getAsJsonArray("stations")) {
                JsonObject station = station(server, stationNo.getAsString());
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("loginName", user.get("loginName").getAsString());
                bean.put("companyNo", user.get("companyNo").getAsString());
                bean.put("companyName", user.get("companyName").getAsString());
                bean.put("stationNo", station.get("stationNo").getAsString());
                bean.put("stationName", station.get("stationName").getAsString());
                bean.put("figureHead", user.get("figureHead").getAsString());
                bean.put("ISMainAcc", user.get("ISMainAcc").getAsString());
                content.add(bean);
            }
            return StubServer.result(100, content);
        });
    }

    /** The user with this login name, or null. */
    static JsonObject user(StubServer server, String loginName) {
        return find(server.data.getAsJsonArray("users"), "loginName", loginName);
    }

    /** The station with this number, or null. */
    static JsonObject station(StubServer server, String stationNo) {
        return find(server.data.getAsJsonArray("stations"), "stationNo", stationNo);
    }

    /** The first object of the array whose field has this value, or null. */
    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }
}
