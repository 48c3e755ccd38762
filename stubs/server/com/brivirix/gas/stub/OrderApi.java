package com.brivirix.gas.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Orders: OrderService, from orders.json ("orders" and the companies' "prepaid" balances),
 * stations.json and users.json. Each order's time is set at load from its daysAgo and minutesAgo
 * (orders of day 0 stay within today), so the recent orders always fall in the current month.
 * Orders of states 1 (paid), 3 (rated) and 4 (disputed) count as paid.
 */
class OrderApi {
    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Chongqing");
    private static final List<Integer> PAID = Arrays.asList(1, 3, 4);

    static void register(StubServer server) {
        JsonObject seed = server.data.getAsJsonObject("orders");
        long now = System.currentTimeMillis();
        long today = startOfToday(now);
        for (JsonElement element : seed.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            long time = now - order.get("daysAgo").getAsLong() * 86400000L
                    - order.get("minutesAgo").getAsLong() * 60000L;
            if (order.get("daysAgo").getAsLong() == 0 && time < today) {
                time = today;
            }
            order.addProperty("orderTime", time);
        }

        // The order overview: per station, the paid orders of this month.
        server.route("gasOrder/queryOrderSummary", request -> {
            String stationNos = request.get("stationNo");
            if (stationNos == null || stationNos.trim().isEmpty()) {
                return StubServer.result(1005);
            }
            long monthStart = startOfMonth(System.currentTimeMillis());
            List<Map<String, Object>> content = new ArrayList<>();
            for (String stationNo : stationNos.split(",")) {
                JsonObject station = LoginApi.station(server, stationNo.trim());
                if (station == null) {
                    continue;
                }
                List<JsonObject> orders = orders(server, station, monthStart, Long.MAX_VALUE, PAID);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("stationNo", text(station, "stationNo"));
                bean.put("stationName", text(station, "stationName"));
                bean.put("companyName", companyName(server, text(station, "companyNo")));
                bean.put("stationHeadImg", text(station, "stationHeadImg"));
                bean.put("orderTotal", orders.size());
                bean.put("totalMoney", sum(orders));
                content.add(bean);
            }
            return content.isEmpty() ? StubServer.result(1018) : StubServer.result(100, content);
        });

        // One station's paid orders of this month, newest first.
        server.route("gasOrder/queryOrderDetail", request -> {
            JsonObject station = LoginApi.station(server, String.valueOf(request.get("stationNo")));
            if (station == null) {
                return StubServer.result(1019);
            }
            long now2 = System.currentTimeMillis();
            List<JsonObject> orders = orders(server, station, startOfMonth(now2), Long.MAX_VALUE, PAID);
            List<Map<String, Object>> data = new ArrayList<>();
            for (JsonObject order : orders) {
                Map<String, Object> row = row(station, order);
                row.put("orderMoney", money(order));
                row.put("orderPayTime", format(order.get("orderTime").getAsLong()));
                row.put("orderMoneyCount", order.getAsJsonArray("tradeMoneies").size());
                row.put("driverPhone", text(order, "driverPhone"));
                row.put("executePrice", new BigDecimal(text(order, "executePrice")));
                row.put("orderDriverFavorMoney", favor(order));
                row.put("orderMahineMOney", new BigDecimal(text(order, "listPrice")));
                data.add(row);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("systemTime", format(now2));
            bean.put("counts", orders.size());
            bean.put("stationName", text(station, "stationName"));
            bean.put("totalMoney", sum(orders));
            bean.put("stationAddress", text(station, "stationAddress"));
            bean.put("data", data);
            return StubServer.result(100, Arrays.asList(bean));
        });

        // Search: the orders of the given stations between the dates, of the given states.
        server.route("gasOrder/queryOrderInformation", request -> {
            String stationNos = request.get("stationNo");
            String orderType = request.get("orderType");
            if (stationNos == null || request.get("beginDate") == null || request.get("endDate") == null
                    || orderType == null) {
                return StubServer.result(1005);
            }
            long begin;
            long end;
            List<Integer> states = new ArrayList<>();
            try {
                begin = parse(request.get("beginDate"));
                end = parse(request.get("endDate"));
                for (String state : orderType.split(",")) {
                    states.add(Integer.parseInt(state.trim()));
                }
            } catch (ParseException | NumberFormatException e) {
                return StubServer.result(1009);
            }
            int count = 0;
            List<Map<String, Object>> content = new ArrayList<>();
            for (String stationNo : stationNos.split(",")) {
                JsonObject station = LoginApi.station(server, stationNo.trim());
                if (station == null) {
                    continue;
                }
                List<JsonObject> orders = orders(server, station, begin, end, states);
                if (orders.isEmpty()) {
                    continue;
                }
                List<Map<String, Object>> data = new ArrayList<>();
                for (JsonObject order : orders) {
                    Map<String, Object> row = row(station, order);
                    row.put("executePrice", text(order, "executePrice"));
                    data.add(row);
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("stationName", text(station, "stationName"));
                group.put("stationAddress", text(station, "stationAddress"));
                group.put("totalMoney", sum(orders).setScale(2).toPlainString());
                group.put("data", data);
                content.add(group);
                count += orders.size();
            }
            if (content.isEmpty()) {
                return StubServer.result(1018);
            }
            Map<String, Object> result = StubServer.result(100, content);
            result.put("count", count);
            return result;
        });

        // One order's details.
        server.route("gasOrder/queryOrderShow", request -> {
            JsonObject order = LoginApi.find(seed.getAsJsonArray("orders"), "orderNumber",
                    String.valueOf(request.get("orderNumber")));
            if (order == null) {
                return StubServer.result(1020);
            }
            JsonObject station = LoginApi.station(server, text(order, "stationNo"));
            List<String> trades = new ArrayList<>();
            for (JsonElement trade : order.getAsJsonArray("tradeMoneies")) {
                trades.add(trade.getAsString());
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("orderMainNo", text(order, "orderNumber"));
            bean.put("orderPayMoney", money(order));
            bean.put("orderGunNo", order.get("gunNo").getAsInt());
            bean.put("stationName", text(station, "stationName"));
            bean.put("stationNo", text(order, "stationNo"));
            bean.put("orderState", String.valueOf(order.get("orderState").getAsInt()));
            bean.put("gasAmount", text(order, "gasAmount"));
            bean.put("executePrice", text(order, "executePrice"));
            bean.put("orderPayType", text(order, "payType"));
            bean.put("orderDriverFavorMoney", favor(order).toPlainString());
            bean.put("orderPayStationGasMoney", money(order).toPlainString());
            bean.put("orderMoneyCount", trades.size());
            bean.put("orderMahineMoney", text(order, "listPrice"));
            bean.put("orderMahcineMoneyDetail", String.join(",", trades));
            bean.put("orderOperatorTime", format(order.get("orderTime").getAsLong()));
            bean.put("tradeMoneies", trades);
            return StubServer.result(100, Arrays.asList(bean));
        });

        // Disputing an order: it becomes state 4; an order already disputed is refused.
        server.route("gasOrder/queryQuestionOrder", request -> {
            String description = request.get("orderDescription");
            if (description == null || description.trim().isEmpty()) {
                return StubServer.result(1005);
            }
            JsonObject order = LoginApi.find(seed.getAsJsonArray("orders"), "orderNumber",
                    String.valueOf(request.get("orderNumber")));
            if (order == null || !text(order, "stationNo").equals(request.get("stationNo"))
                    || order.get("orderState").getAsInt() == 4) {
                return StubServer.result(1044);
            }
            JsonObject user = LoginApi.user(server, String.valueOf(request.get("loginName")));
            if (user == null || !contains(user.getAsJsonArray("stations"), text(order, "stationNo"))) {
                return StubServer.result(1041);
            }
            order.addProperty("orderState", 4);
            order.addProperty("doubtDescription", description.trim());
            return StubServer.result(100);
        });

        // The company's prepaid balance, for a user of that company.
        server.route("gasStation/queryAdvancePayment", request -> {
            JsonObject user = LoginApi.user(server, String.valueOf(request.get("loginName")));
            String companyNo = request.get("companyNo");
            if (user == null || !text(user, "companyNo").equals(companyNo)) {
                return StubServer.result(1041);
            }
            JsonObject prepaid = LoginApi.find(seed.getAsJsonArray("prepaid"), "companyNo", companyNo);
            if (prepaid == null) {
                return StubServer.result(1004);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("settlementType", text(prepaid, "settlementType"));
            bean.put("currentAmount", text(prepaid, "currentAmount"));
            return StubServer.result(100, Arrays.asList(bean));
        });
    }

    /** The station's orders in [from, to] whose state is one of the given, newest first. */
    private static List<JsonObject> orders(StubServer server, JsonObject station, long from, long to,
            List<Integer> states) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonObject("orders").getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            long time = order.get("orderTime").getAsLong();
            if (text(order, "stationNo").equals(text(station, "stationNo")) && time >= from && time <= to
                    && states.contains(order.get("orderState").getAsInt())) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> Long.compare(b.get("orderTime").getAsLong(), a.get("orderTime").getAsLong()));
        return orders;
    }

    /** The fields that the station list and the search list share. */
    private static Map<String, Object> row(JsonObject station, JsonObject order) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orderNumber", text(order, "orderNumber"));
        row.put("orderState", order.get("orderState").getAsInt());
        row.put("stationHeadImg", text(station, "stationHeadImg"));
        row.put("headImg", text(order, "headImg"));
        row.put("driverName", text(order, "driverName"));
        row.put("gasAmount", text(order, "gasAmount"));
        row.put("orderPayStationGasMoney", money(order));
        return row;
    }

    /** What the driver paid: the sum of the order's fill-ups. */
    private static BigDecimal money(JsonObject order) {
        BigDecimal money = BigDecimal.ZERO;
        for (JsonElement trade : order.getAsJsonArray("tradeMoneies")) {
            money = money.add(new BigDecimal(trade.getAsString()));
        }
        return money;
    }

    /** The driver's saving: the amount times the difference of the listed and the executed price. */
    private static BigDecimal favor(JsonObject order) {
        return new BigDecimal(text(order, "gasAmount")).multiply(
                new BigDecimal(text(order, "listPrice")).subtract(new BigDecimal(text(order, "executePrice"))))
                .setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private static BigDecimal sum(List<JsonObject> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject order : orders) {
            sum = sum.add(money(order));
        }
        return sum;
    }

    private static String companyName(StubServer server, String companyNo) {
        JsonObject user = LoginApi.find(server.data.getAsJsonArray("users"), "companyNo", companyNo);
        return user == null ? "" : text(user, "companyName");
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The field as text, "" when the object or the field is missing. */
    private static String text(JsonObject object, String field) {
        return object == null || !object.has(field) || object.get(field).isJsonNull()
                ? "" : object.get(field).getAsString();
    }

    private static SimpleDateFormat formatter() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(ZONE);
        return format;
    }

    private static String format(long time) {
        return formatter().format(time);
    }

    private static long parse(String date) throws ParseException {
        return formatter().parse(date).getTime();
    }

    private static long startOfToday(long now) {
        Calendar calendar = Calendar.getInstance(ZONE);
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long startOfMonth(long now) {
        Calendar calendar = Calendar.getInstance(ZONE);
        calendar.setTimeInMillis(startOfToday(now));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }
}
