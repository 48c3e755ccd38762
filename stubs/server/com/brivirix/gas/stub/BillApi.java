package com.brivirix.gas.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bills: BillService, from bills.json (station bills with their orders, and company bills) with
 * stations.json and users.json. The seed's days-before-today become dates when the server starts.
 */
class BillApi {
    /** Bills the bills tab shows: those made within this many days. */
    private static final int RECENT_DAYS = 31;

    static void register(StubServer server) {
        JsonObject bills = server.data.getAsJsonObject("bills");
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Chongqing"));
        for (JsonElement element : bills.getAsJsonArray("stationBills")) {
            JsonObject bill = element.getAsJsonObject();
            datePeriod(bill, today);
            for (JsonElement order : bill.getAsJsonArray("orders")) {
                JsonObject o = order.getAsJsonObject();
                o.addProperty("payOrderTime", daysAgo(today, o, "day") + " " + o.get("time").getAsString());
                o.addProperty("orderMoney", new BigDecimal(o.get("gasAmount").getAsString())
                        .multiply(new BigDecimal(o.get("executePrice").getAsString()))
                        .setScale(2, RoundingMode.HALF_UP));
            }
        }
        for (JsonElement element : bills.getAsJsonArray("companyBills")) {
            datePeriod(element.getAsJsonObject(), today);
        }

        server.route("gasBill/myStationBillQuery", request -> {
            Set<String> stations = set(request.get("stationNo"));
            String since = today.minusDays(RECENT_DAYS).toString();
            List<Object> content = new ArrayList<>();
            for (JsonObject bill : newestFirst(stationBills(server))) {
                if (stations.contains(bill.get("stationNo").getAsString())
                        && day(bill.get("createBillTime").getAsString()).compareTo(since) >= 0) {
                    content.add(listItem(server, bill));
                }
            }
            return content.isEmpty() ? StubServer.result(1027) : StubServer.result(100, content);
        });

        server.route("gasBill/stationBillQuery", request -> {
            Set<String> stations = set(request.get("stationNo"));
            Set<String> payStates = set(request.get("billStatus"));
            Set<String> invoiceStates = set(request.get("isOpenBill"));
            String begin = request.get("billDate");
            String end = request.get("endDate");
            if (begin == null || end == null || begin.length() < 10 || end.length() < 10) {
                return StubServer.result(1005);
            }
            List<Object> content = new ArrayList<>();
            for (JsonObject bill : newestFirst(stationBills(server))) {
                String created = day(bill.get("createBillTime").getAsString());
                if (stations.contains(bill.get("stationNo").getAsString())
                        && payStates.contains(bill.get("billStatus").getAsString())
                        && invoiceStates.contains(bill.get("isOpenBill").getAsString())
                        && created.compareTo(day(begin)) >= 0 && created.compareTo(day(end)) <= 0) {
                    content.add(listItem(server, bill));
                }
            }
            return content.isEmpty() ? StubServer.result(1027) : StubServer.result(100, content);
        });

        server.route("gasBill/stationBillDetailQuery", request -> {
            JsonObject bill = LoginApi.find(bills.getAsJsonArray("stationBills"), "billSerialNo", request.get("billNo"));
            if (bill == null) {
                return StubServer.result(1004);
            }
            JsonObject station = LoginApi.station(server, bill.get("stationNo").getAsString());
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("companyNo", station.get("companyNo").getAsString());
            detail.put("companyName", companyName(server, station.get("companyNo").getAsString()));
            detail.put("stationNo", station.get("stationNo").getAsString());
            detail.put("stationName", station.get("stationName").getAsString());
            detail.put("billSerialNo", bill.get("billSerialNo").getAsString());
            detail.put("billStatus", bill.get("billStatus").getAsInt());
            detail.put("billState", bill.get("billState").getAsInt());
            detail.put("isOpenBill", bill.get("isOpenBill").getAsInt());
            detail.put("billSumMoney", sum(Collections.singletonList(bill)).toPlainString());
            detail.put("orderOfBill", bill.getAsJsonArray("orders").size());
            putTimes(detail, bill);
            return StubServer.result(100, Collections.singletonList(detail));
        });

        server.route("gasBill/groupBillQueryVerify", request -> {
            JsonObject bill = LoginApi.find(bills.getAsJsonArray("companyBills"), "billSerialNo", request.get("billNo"));
            if (bill == null) {
                return StubServer.result(1026);
            }
            String companyNo = bill.get("companyNo").getAsString();
            List<JsonObject> members = stationBillsWithin(server, companyNo,
                    bill.get("billBeginTime").getAsString(), bill.get("billEndTime").getAsString());
            Set<String> stations = new HashSet<>();
            int orders = 0;
            for (JsonObject member : members) {
                stations.add(member.get("stationNo").getAsString());
                orders += member.getAsJsonArray("orders").size();
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("companyNo", companyNo);
            detail.put("companyName", companyName(server, companyNo));
            detail.put("billSerialNo", bill.get("billSerialNo").getAsString());
            detail.put("billState", bill.get("billState").getAsInt());
            detail.put("billSumMoney", sum(members).toPlainString());
            detail.put("stationOfCompany", stations.size());
            detail.put("orderOfBillNumber", orders);
            putTimes(detail, bill);
            return StubServer.result(100, Collections.singletonList(detail));
        });

        server.route("gasBill/stationBillInGroupBill", request -> {
            String begin = request.get("billDate");
            String end = request.get("endDate");
            if (request.get("companyNo") == null || begin == null || end == null) {
                return StubServer.result(1005);
            }
            List<Object> content = new ArrayList<>();
            for (JsonObject bill : newestFirst(stationBillsWithin(server, request.get("companyNo"), day(begin), day(end)))) {
                content.add(listItem(server, bill));
            }
            return content.isEmpty() ? StubServer.result(1024) : StubServer.result(100, content);
        });

        server.route("gasBill/BillContainOrderDetail", request -> {
            JsonObject bill = LoginApi.find(bills.getAsJsonArray("stationBills"), "billSerialNo", request.get("billSerialNo"));
            if (bill == null) {
                Map<String, Object> answer = StubServer.result(1004);
                answer.put("message", "数据信息不存在!");
                return answer;
            }
            List<Object> content = new ArrayList<>();
            for (JsonElement element : bill.getAsJsonArray("orders")) {
                JsonObject order = element.getAsJsonObject();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("orderNo", order.get("orderNo").getAsString());
                item.put("payOrderTime", order.get("payOrderTime").getAsString());
                item.put("orderMoney", order.get("orderMoney").getAsBigDecimal());
                item.put("gasAmount", order.get("gasAmount").getAsString());
                item.put("listedPrice", order.get("listedPrice").getAsBigDecimal());
                item.put("executePrice", order.get("executePrice").getAsString());
                item.put("gunNo", order.get("gunNo").getAsInt());
                content.add(item);
            }
            return StubServer.result(100, content);
        });

        // A station or company bill of the user's own company becomes disputed (state 1).
        server.route("gasBill/groupBillQuestion", request -> {
            String description = request.get("billDescription");
            if (description == null || description.trim().isEmpty()) {
                return StubServer.result(1005);
            }
            JsonObject user = LoginApi.user(server, request.get("loginName"));
            String billNo = request.get("billNumber");
            JsonObject bill = LoginApi.find(bills.getAsJsonArray("stationBills"), "billSerialNo", billNo);
            String companyNo = null;
            if (bill != null) {
                companyNo = LoginApi.station(server, bill.get("stationNo").getAsString()).get("companyNo").getAsString();
            } else {
                bill = LoginApi.find(bills.getAsJsonArray("companyBills"), "billSerialNo", billNo);
                if (bill != null) {
                    companyNo = bill.get("companyNo").getAsString();
                }
            }
            if (user == null || bill == null || !companyNo.equals(user.get("companyNo").getAsString())
                    || !companyNo.equals(request.get("companyNo"))) {
                return StubServer.result(1023);
            }
            bill.addProperty("billState", 1);
            bill.addProperty("question", description.trim());
            return StubServer.result(100);
        });
    }

    /** Turns the seed's days before today into the bill date and its period. */
    private static void datePeriod(JsonObject bill, LocalDate today) {
        bill.addProperty("createBillTime", daysAgo(today, bill, "created") + " 02:00:00");
        bill.addProperty("billBeginTime", daysAgo(today, bill, "from"));
        bill.addProperty("billEndTime", daysAgo(today, bill, "to"));
        bill.addProperty("operatorTime", bill.get("operator").getAsString().isEmpty() ? ""
                : daysAgo(today, bill, "created") + " 10:30:00");
    }

    private static String daysAgo(LocalDate today, JsonObject object, String field) {
        return today.minusDays(object.get(field).getAsInt()).toString();
    }

    /** The yyyy-MM-dd part of a date or time. */
    private static String day(String dateTime) {
        return dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }

    /** The comma-separated values of a parameter. */
    private static Set<String> set(String values) {
        return values == null ? Collections.emptySet() : new HashSet<>(Arrays.asList(values.replace(" ", "").split(",")));
    }

    private static List<JsonObject> stationBills(StubServer server) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonObject("bills").getAsJsonArray("stationBills")) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** The company's station bills whose period lies within these days. */
    private static List<JsonObject> stationBillsWithin(StubServer server, String companyNo, String begin, String end) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bill : stationBills(server)) {
            JsonObject station = LoginApi.station(server, bill.get("stationNo").getAsString());
            if (station.get("companyNo").getAsString().equals(companyNo)
                    && bill.get("billBeginTime").getAsString().compareTo(begin) >= 0
                    && bill.get("billEndTime").getAsString().compareTo(end) <= 0) {
                list.add(bill);
            }
        }
        return list;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((a, b) -> b.get("createBillTime").getAsString().compareTo(a.get("createBillTime").getAsString()));
        return list;
    }

    /** The total of the bills' orders. */
    private static BigDecimal sum(List<JsonObject> bills) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonObject bill : bills) {
            for (JsonElement order : bill.getAsJsonArray("orders")) {
                sum = sum.add(order.getAsJsonObject().get("orderMoney").getAsBigDecimal());
            }
        }
        return sum;
    }

    /** A station bill as the bill lists show it. */
    private static Map<String, Object> listItem(StubServer server, JsonObject bill) {
        JsonObject station = LoginApi.station(server, bill.get("stationNo").getAsString());
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("billSerialNo", bill.get("billSerialNo").getAsString());
        item.put("billState", bill.get("billState").getAsInt());
        item.put("stationNo", station.get("stationNo").getAsString());
        item.put("stationName", station.get("stationName").getAsString());
        item.put("stationHeadImage", station.has("stationHeadImage") ? station.get("stationHeadImage").getAsString() : "");
        item.put("sumMoneyOfBill", sum(Collections.singletonList(bill)));
        item.put("orderOfBillCount", bill.getAsJsonArray("orders").size());
        item.put("createBillTime", bill.get("createBillTime").getAsString());
        return item;
    }

    private static void putTimes(Map<String, Object> detail, JsonObject bill) {
        detail.put("billCreateTime", bill.get("createBillTime").getAsString());
        detail.put("billBeginTime", bill.get("billBeginTime").getAsString());
        detail.put("billEndTime", bill.get("billEndTime").getAsString());
        detail.put("operator", bill.get("operator").getAsString());
        detail.put("operatorTime", bill.get("operatorTime").getAsString());
        detail.put("remark", bill.get("remark").getAsString());
    }

    private static String companyName(StubServer server, String companyNo) {
        JsonObject user = LoginApi.find(server.data.getAsJsonArray("users"), "companyNo", companyNo);
        return user == null ? "" : user.get("companyName").getAsString();
    }
}
