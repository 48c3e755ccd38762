package com.brivirix.gas.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Invoices and payments: InvoiceService, from invoices.json. Its "bills" are the bills open for
 * invoicing (each of a company and its stations), its "invoices" the invoices asked for, not yet
 * sent ("opened" false) or sent, and its "title" the data written on every invoice. Asking for an
 * invoice takes the chosen bills out of the open list and adds an invoice; uploading the delivery
 * pictures marks the invoice sent.
 */
class InvoiceApi {
    private static final long DAY = 24L * 60 * 60 * 1000;

    static void register(StubServer server) {
        JsonObject data = server.data.getAsJsonObject("invoices");
        JsonArray bills = data.getAsJsonArray("bills");
        JsonArray invoices = data.getAsJsonArray("invoices");
        // Seeds are days before now; bills at 10:00, invoices at 15:30, in the app's time zone.
        long now = System.currentTimeMillis();
        for (JsonElement element : bills) {
            JsonObject bill = element.getAsJsonObject();
            bill.addProperty("billCreateTime", format(now - bill.get("daysAgo").getAsInt() * DAY, "yyyy-MM-dd") + " 10:00:00");
        }
        for (JsonElement element : invoices) {
            JsonObject invoice = element.getAsJsonObject();
            invoice.addProperty("billDateTime", format(now - invoice.get("daysAgo").getAsInt() * DAY, "yyyy-MM-dd") + " 15:30:00");
        }
        // Invoice data handed out by openBillVerify and not yet asked for, by serial number.
        Map<String, JsonObject> verified = new HashMap<>();
        int[] nextSerial = {1};

        server.route("gasOpenBill/openBillAsk", request -> {
            if (isEmpty(request.get("stationNos"))) {
                return StubServer.result(1005);
            }
            return billList(bills, split(request.get("stationNos")), null, null, 1029);
        });

        server.route("gasOpenBill/openBillAskQuery", request -> {
            if (isEmpty(request.get("stationNos")) || isEmpty(request.get("beginDate")) || isEmpty(request.get("endDate"))) {
                return StubServer.result(1005);
            }
            return billList(bills, split(request.get("stationNos")), request.get("beginDate"), request.get("endDate"), 1033);
        });

        server.route("gasOpenBill/openBillVerify", request -> {
            String companyNo = request.get("billCompanyNo");
            if (isEmpty(companyNo) || isEmpty(request.get("billSerialDetail"))) {
                return StubServer.result(1005);
            }
            List<JsonObject> chosen = chosenBills(bills, companyNo, request.get("billSerialDetail"));
            if (chosen.isEmpty()) {
                return StubServer.result(1032);
            }
            BigDecimal money = BigDecimal.ZERO;
            List<String> serials = new ArrayList<>();
            for (JsonObject bill : chosen) {
                money = money.add(bill.get("billSumMoney").getAsBigDecimal());
                serials.add(bill.get("billSerialNo").getAsString());
            }
            String serial = "KP" + format(System.currentTimeMillis(), "yyyyMMdd") + String.format("%04d", nextSerial[0]++);
            JsonObject pending = new JsonObject();
            pending.addProperty("companyNo", companyNo);
            pending.addProperty("companyName", request.get("billCompanyName"));
            pending.addProperty("operator", request.get("operator"));
            pending.addProperty("operatorTel", request.get("operatorTel"));
            pending.addProperty("billSerialDetail", String.join(",", serials));
            pending.addProperty("billMoney", money);
            verified.put(serial, pending);

            JsonObject title = data.getAsJsonObject("title");
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("openBillSerialNo", serial);
            bean.put("paymentDate", format(System.currentTimeMillis(), "yyyy-MM-dd"));
            bean.put("billMoney", money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            bean.put("billNumber", chosen.size());
            for (String field : Arrays.asList("bank", "bankAccount", "companyName", "creditCode", "taxpayersTax",
                    "address", "phone", "sendAddress")) {
                bean.put(field, title.get(field).getAsString());
            }
            return StubServer.result(100, Arrays.asList(bean));
        });

        server.route("gasOpenBill/openBillVerifyPayment", request -> {
            if (isEmpty(request.get("openBillSerial")) || isEmpty(request.get("billSerial"))) {
                return message(1005, "该项参数不能为空!");
            }
            JsonObject pending = verified.get(request.get("openBillSerial"));
            if (pending == null) {
                return message(1030, "开票付款确认失败!");
            }
            // Every bill of the verified data must still be open; the request names the same bills.
            String companyNo = pending.get("companyNo").getAsString();
            List<JsonObject> chosen = chosenBills(bills, companyNo, pending.get("billSerialDetail").getAsString());
            List<JsonObject> named = chosenBills(bills, companyNo, request.get("billSerial"));
            if (chosen.size() != split(pending.get("billSerialDetail").getAsString()).size()
                    || !new HashSet<>(chosen).equals(new HashSet<>(named))) {
                return message(1030, "开票付款确认失败!");
            }
            for (JsonObject bill : chosen) {
                bills.remove(bill);
            }
            verified.remove(request.get("openBillSerial"));
            JsonObject invoice = new JsonObject();
            invoice.addProperty("openBillSerialNo", request.get("openBillSerial"));
            invoice.addProperty("companyNo", companyNo);
            invoice.addProperty("companyName", pending.get("companyName").getAsString());
            invoice.addProperty("billDateTime", format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            invoice.addProperty("billSerialDetail", pending.get("billSerialDetail").getAsString());
            invoice.addProperty("billNumber", chosen.size());
            invoice.add("billMoney", pending.get("billMoney"));
            invoice.addProperty("billPerson", pending.get("operator").getAsString());
            invoice.addProperty("billPersonTel", pending.get("operatorTel").getAsString());
            for (String field : Arrays.asList("billingPicture", "expressCompany", "expressNum", "expressPicture")) {
                invoice.addProperty(field, "");
            }
            invoice.addProperty("opened", false);
            invoices.add(invoice);
            return message(100, "开票申请已提交，开票流水号 " + request.get("openBillSerial"));
        });

        server.route("gasOpenBill/openBillManager", request -> invoiceList(invoices, request.get("orgNo"), false));

        server.route("gasOpenBill/openedBillManager", request -> invoiceList(invoices, request.get("orgNo"), true));

        server.route("gasOpenBill/openBillDetailQuery", request -> {
            JsonObject invoice = LoginApi.find(invoices, "openBillSerialNo", request.get("billSericalNo"));
            if (invoice == null) {
                return StubServer.result(1004);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("companyName", invoice.get("companyName").getAsString());
            bean.put("companyNo", invoice.get("companyNo").getAsString());
            bean.put("billSerialNo", invoice.get("openBillSerialNo").getAsString());
            bean.put("billMoney", invoice.get("billMoney").getAsBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            bean.put("billNumber", invoice.get("billNumber").getAsInt());
            for (String field : Arrays.asList("billSerialDetail", "billPerson", "billPersonTel", "expressCompany",
                    "expressNum", "expressPicture")) {
                bean.put(field, invoice.get(field).getAsString());
            }
            return StubServer.result(100, Arrays.asList(bean));
        });

        server.route("gasOpenBill/openBillReceiptView", request -> {
            JsonObject invoice = LoginApi.find(invoices, "openBillSerialNo", request.get("openBillSerial"));
            if (invoice == null) {
                return StubServer.result(1036);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("billingPicture", invoice.get("billingPicture").getAsString());
            return StubServer.result(100, Arrays.asList(bean));
        });

        // The pictures sent replace those kept; a sent invoice keeps its invoice pictures.
        server.route("gasOpenBill/openBillReceiptUpload", request -> {
            JsonObject invoice = LoginApi.find(invoices, "openBillSerialNo", request.get("openBillSerial"));
            if (invoice == null || request.parts.isEmpty() || invoice.get("opened").getAsBoolean()
                    || !invoice.get("companyNo").getAsString().equals(request.get("openBillCompanyNo"))) {
                return StubServer.result(1035);
            }
            invoice.addProperty("billingPicture", store(server, "invoice", request));
            return StubServer.result(100);
        });

        // The delivery pictures need the invoice pictures first; they mark the invoice sent.
        server.route("gasOpenBill/expressInformationUpload", request -> {
            JsonObject invoice = LoginApi.find(invoices, "openBillSerialNo", request.get("openBillSerial"));
            JsonObject user = LoginApi.user(server, request.get("loginName"));
            if (invoice == null || request.parts.isEmpty() || user == null
                    || !invoice.get("companyNo").getAsString().equals(request.get("companyNo"))
                    || !user.get("companyNo").getAsString().equals(request.get("companyNo"))
                    || invoice.get("billingPicture").getAsString().isEmpty()) {
                return StubServer.result(1055);
            }
            invoice.addProperty("expressPicture", store(server, "express", request));
            invoice.addProperty("opened", true);
            return StubServer.result(100);
        });
    }

    /** The open bills of any of these stations, created within the dates where given, newest first. */
    private static Map<String, Object> billList(JsonArray bills, List<String> stationNos, String beginDate,
            String endDate, int noneCode) {
        List<Map<String, Object>> content = new ArrayList<>();
        for (JsonElement element : bills) {
            JsonObject bill = element.getAsJsonObject();
            String date = bill.get("billCreateTime").getAsString().substring(0, 10);
            if (!intersects(bill.getAsJsonArray("stationNos"), stationNos)
                    || beginDate != null && date.compareTo(beginDate) < 0
                    || endDate != null && date.compareTo(endDate) > 0) {
                continue;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", bill.get("id").getAsString());
            bean.put("billCreateTime", bill.get("billCreateTime").getAsString());
            bean.put("orderOfBillNumber", bill.get("orderOfBillNumber").getAsInt());
            bean.put("stationOfCompany", bill.getAsJsonArray("stationNos").size());
            bean.put("billSerialNo", bill.get("billSerialNo").getAsString());
            bean.put("billSumMoney", bill.get("billSumMoney").getAsBigDecimal());
            content.add(bean);
        }
        if (content.isEmpty()) {
            return StubServer.result(noneCode);
        }
        content.sort((a, b) -> ((String) b.get("billCreateTime")).compareTo((String) a.get("billCreateTime")));
        Map<String, Object> result = StubServer.result(100, content);
        result.put("count", content.size());
        return result;
    }

    /** The company's invoices, sent or not yet sent, newest first. */
    private static Map<String, Object> invoiceList(JsonArray invoices, String companyNo, boolean opened) {
        List<Map<String, Object>> content = new ArrayList<>();
        for (JsonElement element : invoices) {
            JsonObject invoice = element.getAsJsonObject();
            if (!invoice.get("companyNo").getAsString().equals(companyNo) || invoice.get("opened").getAsBoolean() != opened) {
                continue;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("openBillSerialNo", invoice.get("openBillSerialNo").getAsString());
            bean.put("billDateTime", invoice.get("billDateTime").getAsString());
            bean.put("billNumber", invoice.get("billNumber").getAsInt());
            bean.put("billMoney", invoice.get("billMoney").getAsBigDecimal());
            bean.put("billingPicture", invoice.get("billingPicture").getAsString());
            content.add(bean);
        }
        if (content.isEmpty()) {
            return StubServer.result(1034);
        }
        content.sort((a, b) -> ((String) b.get("billDateTime")).compareTo((String) a.get("billDateTime")));
        Map<String, Object> result = StubServer.result(100, content);
        result.put("count", content.size());
        return result;
    }

    /** The company's open bills named in the comma-separated list, by bill id or serial number. */
    private static List<JsonObject> chosenBills(JsonArray bills, String companyNo, String names) {
        Set<String> wanted = new HashSet<>(split(names));
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement element : bills) {
            JsonObject bill = element.getAsJsonObject();
            if (bill.get("companyNo").getAsString().equals(companyNo)
                    && (wanted.contains(bill.get("id").getAsString()) || wanted.contains(bill.get("billSerialNo").getAsString()))) {
                chosen.add(bill);
            }
        }
        return chosen;
    }

    /** Stores the request's files; answers their kept paths, comma separated. */
    private static String store(StubServer server, String folder, StubServer.Request request) throws Exception {
        List<String> paths = new ArrayList<>();
        for (StubServer.Part part : request.parts) {
            paths.add(server.store(folder, part));
        }
        return String.join(",", paths);
    }

    /** An answer with the code's message, for the calls whose message the app shows. */
    private static Map<String, Object> message(int code, String message) {
        Map<String, Object> result = StubServer.result(code);
        result.put("message", message);
        return result;
    }

    private static boolean intersects(JsonArray stationNos, List<String> wanted) {
        for (JsonElement stationNo : stationNos) {
            if (wanted.contains(stationNo.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String format(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Chongqing"));
        return format.format(new Date(time));
    }
}
