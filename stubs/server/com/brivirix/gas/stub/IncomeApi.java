package com.brivirix.gas.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Income: IncomeService, from the payments of income.json. */
class IncomeApi {
    /** Payments per page of incomeList; its orderBy parameter is the page, from 0. */
    static final int PAGE_SIZE = 20;

    static void register(StubServer server) {
        // Seeds keep days before today; they become dates here, so the lists always show recent days.
        SimpleDateFormat day = format("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        for (JsonElement element : payments(server)) {
            JsonObject payment = element.getAsJsonObject();
            String date = day.format(now - payment.get("daysAgo").getAsLong() * 24 * 3600 * 1000);
            payment.addProperty("paymentDate", date + " " + payment.get("time").getAsString());
        }

        server.route("incomeInfomation/incomeList", request -> {
            String companyNo = request.get("companyNo");
            if (isEmpty(companyNo)) {
                return StubServer.result(1005);
            }
            List<JsonObject> found = companyPayments(server, companyNo, null, null);
            int from = Math.max(request.getInt("orderBy", 0), 0) * PAGE_SIZE;
            if (from >= found.size()) {
                return StubServer.result(1048);
            }
            return StubServer.result(100, rows(found.subList(from, Math.min(from + PAGE_SIZE, found.size()))));
        });

        server.route("incomeInfomation/incomeListQuery", request -> {
            String companyNo = request.get("companyNo");
            String startDate = request.get("startDate");
            String stopDate = request.get("stopDate");
            if (isEmpty(companyNo) || isEmpty(startDate) || isEmpty(stopDate)) {
                return StubServer.result(1005);
            }
            try {
                format("yyyy-MM-dd HH:mm:ss").parse(startDate);
                format("yyyy-MM-dd HH:mm:ss").parse(stopDate);
            } catch (ParseException e) {
                return StubServer.result(1009);
            }
            List<JsonObject> found = companyPayments(server, companyNo, startDate, stopDate);
            if (found.isEmpty()) {
                return StubServer.result(1048);
            }
            return StubServer.result(100, rows(found));
        });

        server.route("incomeInfomation/incomeDetailQuery", request -> {
            String paySerialNo = request.get("paySerialNo");
            JsonObject payment = isEmpty(paySerialNo) ? null
                    : LoginApi.find(payments(server), "paymentNum", paySerialNo);
            if (payment == null) {
                return StubServer.result(1049);
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("paymentNum", payment.get("paymentNum").getAsString());
            detail.put("receivMoney", payment.get("paymentMoney").getAsString());
            detail.put("paymentDateTime", payment.get("paymentDate").getAsString());
            detail.put("bankNum", payment.get("bankNum").getAsString());
            detail.put("paymentPerson", payment.get("paymentPerson").getAsString());
            detail.put("paymentPersonTel", payment.get("paymentPersonTel").getAsString());
            detail.put("billSerialNo", payment.get("billSerialNo").getAsString());
            detail.put("remark", payment.get("remark").getAsString());
            List<Map<String, Object>> content = new ArrayList<>();
            content.add(detail);
            return StubServer.result(100, content);
        });
    }

    private static JsonArray payments(StubServer server) {
        return server.data.getAsJsonObject("income").getAsJsonArray("payments");
    }

    /**
     * The company's payments, newest first; with dates ("yyyy-MM-dd HH:mm:ss", both ends included),
     * only those between them.
     */
    private static List<JsonObject> companyPayments(StubServer server, String companyNo, String from, String to) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : payments(server)) {
            JsonObject payment = element.getAsJsonObject();
            String date = payment.get("paymentDate").getAsString();
            if (payment.get("companyNo").getAsString().equals(companyNo)
                    && (from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0)) {
                found.add(payment);
            }
        }
        found.sort((a, b) -> b.get("paymentDate").getAsString().compareTo(a.get("paymentDate").getAsString()));
        return found;
    }

    /** List rows as IncomeBean.ContentBean reads them. */
    private static List<Map<String, Object>> rows(List<JsonObject> payments) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject payment : payments) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("paymentNum", payment.get("paymentNum").getAsString());
            row.put("paymentMoney", payment.get("paymentMoney").getAsFloat());
            row.put("paymentDate", payment.get("paymentDate").getAsString());
            rows.add(row);
        }
        return rows;
    }

    /** Dates as the app writes them: in the Asia/Chongqing zone. */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Chongqing"));
        return format;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
