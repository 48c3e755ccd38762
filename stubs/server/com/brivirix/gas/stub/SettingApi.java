package com.brivirix.gas.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Settings: SettingService, from settings.json (the app's versions) and users.json. */
class SettingApi {
    static void register(StubServer server) {
        // The versions newer than the one sent, newest first; count 0 when there is none.
        server.route("gasStation/appVersionByAppType", request -> {
            String current = request.get("appVersion");
            if (current == null || current.trim().isEmpty()) {
                return StubServer.result(1005);
            }
            List<JsonObject> newer = new ArrayList<>();
            for (JsonElement element : server.data.getAsJsonObject("settings").getAsJsonArray("versions")) {
                JsonObject version = element.getAsJsonObject();
                if (compare(version.get("appVersion").getAsString(), current) > 0) {
                    newer.add(version);
                }
            }
            newer.sort((a, b) -> compare(b.get("appVersion").getAsString(), a.get("appVersion").getAsString()));
            Map<String, Object> answer = StubServer.result(100, newer);
            answer.put("count", newer.size());
            return answer;
        });
        // Stores the uploaded picture as the user's avatar and answers the path kept for it.
        server.route("gasStation/updateLoginUserHeadImage", request -> {
            JsonObject user = LoginApi.user(server, request.get("loginName"));
            if (user == null) {
                return StubServer.result(1002);
            }
            if (request.parts.isEmpty() || request.parts.get(0).data.length == 0) {
                return StubServer.result(1043);
            }
            String path = server.store("avatar", request.parts.get(0));
            user.addProperty("figureHead", path);
            return StubServer.result(100, path);
        });
    }

    /** Compares dotted version numbers part by part ("2.1.0" is above "2.0.3.1"). */
    private static int compare(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0;
            int r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
