package com.brivirix.gas.stub;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Station prices: PriceService, from prices.json. A change takes effect at its effect time; until
 * then it waits as the station's pending change, and a second one of the same kind is refused.
 * The executed price may not be above the listed one.
 */
class PriceApi {
    static void register(StubServer server) {
        server.route("gasStationFavor/queryStationFavor", request -> {
            JsonObject price = price(server, request.get("stationNo"));
            if (price == null) {
                return StubServer.result(1004);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("stationNo", price.get("stationNo").getAsString());
            bean.put("stationPrice", price.get("listedPrice").getAsBigDecimal());
            return StubServer.result(100, Collections.singletonList(bean));
        });
        server.route("gasStationFavor/queryStationExecuteFavor", request -> {
            JsonObject price = price(server, request.get("stationNo"));
            if (price == null) {
                return StubServer.result(1004);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("stationNo", price.get("stationNo").getAsString());
            bean.put("listedPrice", price.get("listedPrice").getAsBigDecimal());
            bean.put("executionPrice", price.get("executionPrice").getAsBigDecimal());
            return StubServer.result(100, Collections.singletonList(bean));
        });
        // Both the listed and executed price (price setting), or the listed price alone (station prices).
        server.route("gasStationFavor/editStationFavor", request -> edit(server, request,
                request.get("stationListedPrice"), request.get("stationExecutePrice"), request.get("priceEffectTime")));
        server.route("gasStationFavor/editStationExecuteFavor", request -> edit(server, request,
                null, request.get("stationExecutePrice"), request.get("executePriceEffectTime")));
    }

    private static Map<String, Object> edit(StubServer server, StubServer.Request request,
                                            String listedText, String executedText, String effectTime) {
        JsonObject price = price(server, request.get("stationNo"));
        JsonObject operator = LoginApi.user(server, request.get("operator"));
        if (price == null) {
            return StubServer.result(1004);
        }
        if (operator == null || !"Y".equals(operator.get("ISMainAcc").getAsString())
                || !LoginApi.station(server, price.get("stationNo").getAsString()).get("companyNo")
                .equals(operator.get("companyNo"))) {
            return StubServer.result(1041);
        }
        long effect;
        double listed;
        double executed;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("Asia/Chongqing"));
            effect = format.parse(effectTime).getTime();
            listed = listedText == null ? price.get("listedPrice").getAsDouble() : Double.parseDouble(listedText);
            executed = executedText == null ? price.get("executionPrice").getAsDouble() : Double.parseDouble(executedText);
        } catch (ParseException | NullPointerException | NumberFormatException e) {
            return StubServer.result(1007);
        }
        if (listed <= 0 || executed <= 0) {
            return StubServer.result(1007);
        }
        if (executed > listed) {
            return StubServer.result(listedText != null && executedText == null ? 1064 : 1062);
        }
        if (listedText != null && pending(price, "pendingListed")) {
            return StubServer.result(1066);
        }
        if (executedText != null && pending(price, "pendingExecution")) {
            return StubServer.result(1063);
        }
        if (listedText != null) {
            change(price, "pendingListed", listed, effect);
        }
        if (executedText != null) {
            change(price, "pendingExecution", executed, effect);
        }
        return StubServer.result(100);
    }

    /** Stores a change, applied at once when its effect time has come. */
    private static void change(JsonObject price, String key, double value, long effect) {
        JsonObject change = new JsonObject();
        change.addProperty("value", value);
        change.addProperty("effect", effect);
        price.add(key, change);
        applyDue(price);
    }

    /** Whether a change of this kind still waits for its effect time. */
    private static boolean pending(JsonObject price, String key) {
        applyDue(price);
        return price.has(key);
    }

    static JsonObject price(StubServer server, String stationNo) {
        JsonObject price = LoginApi.find(server.data.getAsJsonArray("prices"), "stationNo", stationNo);
        if (price != null) {
            applyDue(price);
        }
        return price;
    }

    private static void applyDue(JsonObject price) {
        String[][] kinds = {{"pendingListed", "listedPrice"}, {"pendingExecution", "executionPrice"}};
        for (String[] kind : kinds) {
            JsonObject change = price.getAsJsonObject(kind[0]);
            if (change != null && change.get("effect").getAsLong() <= System.currentTimeMillis()) {
                price.addProperty(kind[1], change.get("value").getAsBigDecimal());
                price.remove(kind[0]);
            }
        }
    }
}
