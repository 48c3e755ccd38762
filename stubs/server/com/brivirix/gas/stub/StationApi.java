package com.brivirix.gas.stub;

import com.brivirix.gas.common.base.ApiMessages;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Station information: StationService, from the entries of stations.json and from station.json
 * (the service catalogue and the drivers' comments). A user reaches only the stations of his own
 * account; other stations are refused with 1041. Prices come from PriceApi's data.
 */
class StationApi {
    private static final String[] DETAIL_FIELDS = {"stationImg", "stationNo", "stationName", "stationAddress",
            "stationHotline", "stationQcCodePath", "stationOperateType", "stationNotice", "stationHeadImg",
            "isTwentyFourth", "stationFuelUnit", "stationBillingTime", "billingFlag"};

    static void register(StubServer server) {
        server.route("gasStation/queryStationInfo", request -> {
            JsonObject user = LoginApi.user(server, request.get("loginName"));
            if (user == null) {
                return answer(1002, null);
            }
            List<Map<String, Object>> content = new ArrayList<>();
            for (JsonElement stationNo : user.getAsJsonArray("stations")) {
                JsonObject station = LoginApi.station(server, stationNo.getAsString());
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("stationNo", station.get("stationNo").getAsString());
                bean.put("stationName", station.get("stationName").getAsString());
                bean.put("stationAddress", station.get("stationAddress").getAsString());
                content.add(bean);
            }
            return content.isEmpty() ? answer(1004, null) : answer(100, content);
        });
        server.route("gasStation/queryStationDetail", request -> {
            JsonObject station = station(server, request);
            if (station == null) {
                return answer(1041, null);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            for (String field : DETAIL_FIELDS) {
                bean.put(field, station.get(field).getAsString());
            }
            bean.put("evaluateGrade", grade(server, station.get("stationNo").getAsString()));
            JsonObject price = PriceApi.price(server, station.get("stationNo").getAsString());
            bean.put("stationPrice", price == null ? "" : price.get("listedPrice").getAsBigDecimal().toPlainString());
            bean.put("executionNewPrice", price == null ? "" : price.get("executionPrice").getAsBigDecimal().toPlainString());
            return answer(100, Collections.singletonList(bean));
        });
        server.route("gasStation/updateStationTel", request -> update(server, request, station -> {
            String tel = request.get("stationTel");
            if (tel == null || tel.trim().isEmpty()) {
                return 1005;
            }
            station.addProperty("stationHotline", tel.trim());
            return 100;
        }));
        server.route("gasStation/updateStationType", request -> update(server, request, station -> {
            String type = request.get("operatorType");
            if (!"0".equals(type) && !"1".equals(type)) {
                return 1037;
            }
            station.addProperty("stationOperateType", type);
            return 100;
        }));
        server.route("gasStation/updateStationFuleUnit", request -> update(server, request, station -> {
            String unit = request.get("stationFlueUnit");
            if (!"1".equals(unit) && !"2".equals(unit)) {
                return 1054;
            }
            station.addProperty("stationFuelUnit", unit);
            return 100;
        }));
        // The settlement time can be set once only.
        server.route("gasStation/updateStationBalance", request -> update(server, request, station -> {
            if ("1".equals(station.get("billingFlag").getAsString())) {
                return 1060;
            }
            String time = request.get("balanceTime");
            if (time == null || !time.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d")) {
                return 1058;
            }
            station.addProperty("stationBillingTime", time);
            station.addProperty("billingFlag", "1");
            return 100;
        }));
        server.route("gasStation/updateStationNotice", request -> update(server, request, station -> {
            String notice = request.get("noticeContent");
            if (notice == null || notice.trim().isEmpty()) {
                return 1005;
            }
            station.addProperty("stationNotice", notice.trim());
            return 100;
        }));
        // The uploaded pictures are added to those named in pictureUrl, which the station keeps.
        server.route("gasStation/uploadStationPicture", request -> update(server, request, station -> {
            if (request.parts.isEmpty()) {
                return 1040;
            }
            List<String> pictures = new ArrayList<>();
            String kept = request.get("pictureUrl");
            if (kept != null) {
                for (String path : kept.replace("[", "").replace("]", "").split(",")) {
                    if (!path.trim().isEmpty()) {
                        pictures.add(path.trim());
                    }
                }
            }
            for (StubServer.Part part : request.parts) {
                pictures.add(server.store("station/" + station.get("stationNo").getAsString(), part));
            }
            station.addProperty("stationImg", "[" + String.join(", ", pictures) + "]");
            return 100;
        }));
        server.route("gasStation/updateStationHeadImage", request -> update(server, request, station -> {
            if (request.parts.size() != 1) {
                return 1052;
            }
            station.addProperty("stationHeadImg", server.store("station/" + station.get("stationNo").getAsString(), request.parts.get(0)));
            return 100;
        }));
        server.route("gasStation/queryStationService", request -> {
            JsonObject station = station(server, request);
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> selected = new ArrayList<>();
            data.put("allService", station == null ? Collections.emptyList() : catalogue(server));
            data.put("selectedService", selected);
            if (station != null) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("serviceContent", station.get("serviceContent").getAsString());
                bean.put("stationServiceTerm", station.get("serviceTerm").getAsString());
                selected.add(bean);
            }
            int code = station == null ? 1041 : 100;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", code);
            result.put("data", data);
            result.put("msg", ApiMessages.getMessage(code));
            return result;
        });
        // contentTerm lists the values of the chosen services, content their names.
        server.route("gasStation/updateStationService", request -> update(server, request, station -> {
            String term = request.get("contentTerm") == null ? "" : request.get("contentTerm").trim();
            Set<String> known = new HashSet<>();
            for (Map<String, Object> service : catalogue(server)) {
                known.add(String.valueOf(service.get("dictdata_Value")));
            }
            if (!term.isEmpty() && !known.containsAll(Arrays.asList(term.split(",")))) {
                return 1039;
            }
            station.addProperty("serviceTerm", term);
            station.addProperty("serviceContent", request.get("content") == null ? "" : request.get("content"));
            return 100;
        }));
        server.route("gasStation/queryStationEstimate", request -> {
            JsonObject station = station(server, request);
            if (station == null) {
                return answer(1041, null);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(TimeZone.getTimeZone("Asia/Chongqing"));
            List<Map<String, Object>> content = new ArrayList<>();
            for (JsonObject comment : comments(server, station.get("stationNo").getAsString())) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("userName", comment.get("userName").getAsString());
                bean.put("evaluateGrade", comment.get("evaluateGrade").getAsString());
                bean.put("evaluateContent", comment.get("evaluateContent").getAsString());
                bean.put("evaluateTime", format.format(new Date(System.currentTimeMillis()
                        - comment.get("daysAgo").getAsLong() * 24 * 3600 * 1000)));
                content.add(bean);
            }
            return content.isEmpty() ? answer(1004, null) : answer(100, content);
        });
    }

    private interface Change {
        int apply(JsonObject station) throws Exception;
    }

    /** Applies a change to the station of the request where the user may reach it. */
    private static Map<String, Object> update(StubServer server, StubServer.Request request, Change change) throws Exception {
        JsonObject station = station(server, request);
        return answer(station == null ? 1041 : change.apply(station), null);
    }

    /** The station of the request (stationNo) if it is one of the user's (loginName), or null. */
    private static JsonObject station(StubServer server, StubServer.Request request) {
        JsonObject user = LoginApi.user(server, request.get("loginName"));
        String stationNo = request.get("stationNo");
        if (user == null || stationNo == null) {
            return null;
        }
        for (JsonElement own : user.getAsJsonArray("stations")) {
            if (own.getAsString().equals(stationNo)) {
                return LoginApi.station(server, stationNo);
            }
        }
        return null;
    }

    /** The average of the station's comment grades, one decimal; "0" without comments. */
    private static String grade(StubServer server, String stationNo) {
        List<JsonObject> comments = comments(server, stationNo);
        if (comments.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (JsonObject comment : comments) {
            sum += comment.get("evaluateGrade").getAsDouble();
        }
        return String.format(java.util.Locale.ROOT, "%.1f", sum / comments.size());
    }

    private static List<JsonObject> comments(StubServer server, String stationNo) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonObject("station").getAsJsonArray("comments")) {
            if (element.getAsJsonObject().get("stationNo").getAsString().equals(stationNo)) {
                comments.add(element.getAsJsonObject());
            }
        }
        return comments;
    }

    private static List<Map<String, Object>> catalogue(StubServer server) {
        List<Map<String, Object>> services = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonObject("station").getAsJsonArray("services")) {
            JsonObject service = element.getAsJsonObject();
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("dictdata_Name", service.get("dictdata_Name").getAsString());
            bean.put("dictdata_Value", service.get("dictdata_Value").getAsInt());
            bean.put("dictdata_Value_E", service.get("dictdata_Value_E").getAsString());
            services.add(bean);
        }
        return services;
    }

    /** The usual answer, with the message that goes with the code. */
    private static Map<String, Object> answer(int code, Object content) {
        Map<String, Object> result = StubServer.result(code, content);
        result.put("message", ApiMessages.getMessage(code));
        return result;
    }
}
