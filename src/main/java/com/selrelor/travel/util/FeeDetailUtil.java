/*
 * Turns fee data into ordered lists of fee-line objects for display. parseData(JsonObject) reads a
 * JSON object keyed by the strings "0" to "13", where each value is an array holding an amount and
 * a description. It builds one FeeDetailModel per key that is present and gives each a fixed
 * title. The list-based methods regroup beans that are already parsed by their integer type code,
 * copying matches in a fixed type order. parseListListData labels each inner list with a 1-based
 * index through parseData(List, int). All methods are static and share no state.
 */
package com.selrelor.travel.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.travel.model.FeeDetailModel;
import com.selrelor.travel.model.QueryRerentOrderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用详细工具
 */

public class FeeDetailUtil {
    /**
     * Returns an empty list for null input. Otherwise the output follows the fixed key order 0 to
     * 13, not the member order of the JSON, and keys outside that set are ignored. A key whose
     * value is not a JSON array makes Gson's getAsJsonArray throw ClassCastException. Each array
     * needs at least two elements, or get(1) throws IndexOutOfBoundsException.
     */
    public static List<FeeDetailModel> parseData(JsonObject dataJson) {
        List<FeeDetailModel> data = new ArrayList<>();
        if (dataJson == null) {
            return data;
        }

        // An absent key gives null, so that fee is skipped. Every block below repeats this pattern
        // with its own key, type and title.
        JsonArray rent = dataJson.getAsJsonArray("0");
        if (rent != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("0");
            // JsonElement.toString() yields JSON text, so a string element keeps its quotes. For
            // example, ["100","2 days"] stores money as "\"100\"" with the quotes included, while
            // a numeric 100 stores "100".
            feeDetailModel.setMoney(rent.get(0).toString());
            feeDetailModel.setDescribe(rent.get(1).toString());
            feeDetailModel.setTitle("租车费");
            data.add(feeDetailModel);
        }

        JsonArray baseFee = dataJson.getAsJsonArray("1");
        if (baseFee != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("1");
            feeDetailModel.setMoney(baseFee.get(0).toString());
            feeDetailModel.setDescribe(baseFee.get(1).toString());
            feeDetailModel.setTitle("基础服务费");
            data.add(feeDetailModel);
        }

        JsonArray overtime = dataJson.getAsJsonArray("2");
        if (overtime != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("2");
            feeDetailModel.setMoney(overtime.get(0).toString());
            feeDetailModel.setDescribe(overtime.get(1).toString());
            feeDetailModel.setTitle("超时费");
            data.add(feeDetailModel);
        }

        JsonArray serviceFee = dataJson.getAsJsonArray("3");
        if (serviceFee != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("3");
            feeDetailModel.setMoney(serviceFee.get(0).toString());
            feeDetailModel.setDescribe(serviceFee.get(1).toString());
            feeDetailModel.setTitle("可选服务费");
            data.add(feeDetailModel);
        }

        JsonArray crossCityReturn = dataJson.getAsJsonArray("4");
        if (crossCityReturn != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("4");
            feeDetailModel.setMoney(crossCityReturn.get(0).toString());
            feeDetailModel.setDescribe(crossCityReturn.get(1).toString());
            feeDetailModel.setTitle("异地还车费");
            data.add(feeDetailModel);
        }

        JsonArray bts = dataJson.getAsJsonArray("5");
        if (bts != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("5");
            feeDetailModel.setMoney(bts.get(0).toString());
            feeDetailModel.setDescribe(bts.get(1).toString());
            feeDetailModel.setTitle("超时基础服务费");
            data.add(feeDetailModel);
        }

        JsonArray night = dataJson.getAsJsonArray("6");
        if (night != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("6");
            feeDetailModel.setMoney(night.get(0).toString());
            feeDetailModel.setDescribe(night.get(1).toString());
            feeDetailModel.setTitle("夜间服务费");
            data.add(feeDetailModel);
        }

        JsonArray nightBts = dataJson.getAsJsonArray("7");
        if (nightBts != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("7");
            feeDetailModel.setMoney(nightBts.get(0).toString());
            feeDetailModel.setDescribe(nightBts.get(1).toString());
            feeDetailModel.setTitle("超时夜间服务费");
            data.add(feeDetailModel);
        }

        JsonArray modityDifference = dataJson.getAsJsonArray("8");
        if (modityDifference != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("8");
            feeDetailModel.setMoney(modityDifference.get(0).toString());
            feeDetailModel.setDescribe(modityDifference.get(1).toString());
            feeDetailModel.setTitle("修改租期产生差价");
            data.add(feeDetailModel);
        }

        JsonArray breakPromise = dataJson.getAsJsonArray("9");
        if (breakPromise != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("9");
            feeDetailModel.setMoney(breakPromise.get(0).toString());
            feeDetailModel.setDescribe(breakPromise.get(1).toString());
            feeDetailModel.setTitle("违约金");
            data.add(feeDetailModel);
        }

        JsonArray renewalNoCompensation = dataJson.getAsJsonArray("10");
        if (renewalNoCompensation != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("10");
            feeDetailModel.setMoney(renewalNoCompensation.get(0).toString());
            feeDetailModel.setDescribe(renewalNoCompensation.get(1).toString());
            feeDetailModel.setTitle("续租不计免赔");
            data.add(feeDetailModel);
        }

        JsonArray tcf = dataJson.getAsJsonArray("11");
        if (tcf != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("11");
            feeDetailModel.setMoney(tcf.get(0).toString());
            feeDetailModel.setDescribe(tcf.get(1).toString());
            feeDetailModel.setTitle("超停费");
            data.add(feeDetailModel);
        }

        JsonArray rerent = dataJson.getAsJsonArray("12");
        if (rerent != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("12");
            feeDetailModel.setMoney(rerent.get(0).toString());
            feeDetailModel.setDescribe(rerent.get(1).toString());
            feeDetailModel.setTitle("续租费");
            data.add(feeDetailModel);
        }

        JsonArray renewalBaseServiceFee = dataJson.getAsJsonArray("13");
        if (renewalBaseServiceFee != null) {
            FeeDetailModel feeDetailModel = new FeeDetailModel();
            feeDetailModel.setType("13");
            feeDetailModel.setMoney(renewalBaseServiceFee.get(0).toString());
            feeDetailModel.setDescribe(renewalBaseServiceFee.get(1).toString());
            feeDetailModel.setTitle("续租基础服务费");
            data.add(feeDetailModel);
        }

        return data;
    }

    /**
     * Keeps only types 12, 13, 2 and 5, in that order. Items of the same type keep their original
     * relative order, and any other type is dropped. For example, types [2, 12, 0, 5, 12] come out
     * as [12, 12, 2, 5]. Each type costs one full pass over the input, and the result holds the
     * same bean objects as rawData.
     */
    public static List<QueryRerentOrderModel.FeeDetailsBean> sortData(List<QueryRerentOrderModel.FeeDetailsBean> rawData) {
        List<QueryRerentOrderModel.FeeDetailsBean> data = new ArrayList<>();
        int size = rawData.size();
        for (int i = 0; i < size; i++)
            if (12 == rawData.get(i).getType())
                data.add(rawData.get(i));

        for (int i = 0; i < size; i++)
            if (13 == rawData.get(i).getType())
                data.add(rawData.get(i));

        for (int i = 0; i < size; i++)
            if (2 == rawData.get(i).getType())
                data.add(rawData.get(i));

        for (int i = 0; i < size; i++)
            if (5 == rawData.get(i).getType())
                data.add(rawData.get(i));

        return data;
    }

    /**
     * Flattens the outer list, processing the inner lists in order and concatenating their
     * results. The label index comes from the position in the outer list.
     */
    public static List<OrderInfo.RerentFeeDetailsBean> parseListListData(List<List<OrderInfo.RerentFeeDetailsBean>> rawData) {
        int size = rawData.size();
        List<OrderInfo.RerentFeeDetailsBean> data = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Null inner lists are skipped, but they still use up a position. For [A, null, B], B
            // is labelled with 3, not 2.
            if (rawData.get(i) != null)
                data.addAll(parseData(rawData.get(i), i + 1));
        }
        return data;
    }

    /**
     * 解析单个订单费用明细列表
     */
    public static List<OrderInfo.RerentFeeDetailsBean> parseData(List<OrderInfo.RerentFeeDetailsBean> rawData, int index) {
        // Emits types 12, 13, 2, 5, 0 and 1, in that order, and drops every other type. Items
        // within one type keep their input order. Each emitted bean also has its details replaced
        // with a fixed label followed by index. For example, a type-13 bean with index 2 gets
        // "续租基础服务费2".
        List<OrderInfo.RerentFeeDetailsBean> data = new ArrayList<>();
        int size = rawData.size();
        for (int i = 0; i < size; i++)
            if (12 == rawData.get(i).getType()) {
                // setDetails writes into the caller's bean, not a copy. The input list therefore
                // sees the new label, and calling this again with another index overwrites it.
                rawData.get(i).setDetails("续租租金" + index);
                data.add(rawData.get(i));
            }
        for (int i = 0; i < size; i++)
            if (13 == rawData.get(i).getType()) {
                rawData.get(i).setDetails("续租基础服务费" + index);
                data.add(rawData.get(i));
            }
        for (int i = 0; i < size; i++)
            if (2 == rawData.get(i).getType()) {
                rawData.get(i).setDetails("超时费" + index);
                data.add(rawData.get(i));
            }
        for (int i = 0; i < size; i++)
            if (5 == rawData.get(i).getType()) {
                rawData.get(i).setDetails("超时基础服务费" + index);
                data.add(rawData.get(i));
            }
        // Types 0 and 1 come after the other four types, so original-rental fees are listed after
        // renewal and overtime fees.
        for (int i = 0; i < size; i++)
            if (0 == rawData.get(i).getType()) {
                rawData.get(i).setDetails("租车费" + index);
                data.add(rawData.get(i));
            }
        for (int i = 0; i < size; i++)
            if (1 == rawData.get(i).getType()) {
                rawData.get(i).setDetails("租车基础服务费" + index);
                data.add(rawData.get(i));
            }

        return data;
    }

    /**
     * Keeps only type 12 and then type 13, following the same leading order that sortData and
     * parseData use. Details are not changed. An empty input gives an empty list.
     */
    public static List<OrderInfo.RerentFeeDetailsBean> parseRerentData(List<OrderInfo.RerentFeeDetailsBean> rawData) {
        List<OrderInfo.RerentFeeDetailsBean> data = new ArrayList<>();
        int size = rawData.size();
        for (int i = 0; i < size; i++)
            if (12 == rawData.get(i).getType())
                data.add(rawData.get(i));

        for (int i = 0; i < size; i++)
            if (13 == rawData.get(i).getType())
                data.add(rawData.get(i));

        return data;
    }

    /**
     * Keeps only type 0 and then type 1, which are the two types that parseData lists last. The
     * beans are returned unchanged.
     */
    public static List<OrderInfo.RerentFeeDetailsBean> parseRentCarData(List<OrderInfo.RerentFeeDetailsBean> rawData) {
        List<OrderInfo.RerentFeeDetailsBean> data = new ArrayList<>();
        int size = rawData.size();
        for (int i = 0; i < size; i++)
            if (0 == rawData.get(i).getType())
                data.add(rawData.get(i));

        for (int i = 0; i < size; i++)
            if (1 == rawData.get(i).getType())
                data.add(rawData.get(i));

        return data;
    }

    /**
     * Keeps only type 2 and then type 5, so each overtime fee comes before its overtime
     * base-service fee. The beans are returned unchanged.
     */
    public static List<OrderInfo.RerentFeeDetailsBean> parseOverTimeData(List<OrderInfo.RerentFeeDetailsBean> rawData) {
        List<OrderInfo.RerentFeeDetailsBean> data = new ArrayList<>();
        int size = rawData.size();
        for (int i = 0; i < size; i++)
            if (2 == rawData.get(i).getType())
                data.add(rawData.get(i));

        for (int i = 0; i < size; i++)
            if (5 == rawData.get(i).getType())
                data.add(rawData.get(i));

        return data;
    }
}
