/*
 * Sends analytics events. Each public method gathers fields of a slot, product or video item into
 * a fresh map with Chinese label keys, then hands it to report with an action label. report
 * attaches the shared CommonParams map to a UDPEvent, sends it and logs the action with its data.
 * Because the shared map is read at send time, entries added to CommonParams appear on every later
 * event. The video methods differ only in action label, the supplier id and which lengths or
 * durations they add.
 */
package com.welrania.haohuimai.utils.reporter;

import com.zalnotix.base.reporter.UDPEvent;
import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.data.bean.ProductVo;
import com.welrania.haohuimai.data.bean.Slot;
import com.welrania.haohuimai.data.bean.SupplierVo;
import com.welrania.haohuimai.utils.AppLogger;

import java.util.HashMap;

public class DplusReporter {

    /**
     * Each call builds a new UDPEvent with the fixed type code, the action as its name, the common
     * map and this event's map as extra data. It then reports the event and logs the action with
     * its data.
     */
    private static void report(String action, HashMap<String, Object> data) {
        new UDPEvent((short) 0x0F01)
                .addActionName(action)
                .addCommonData(CommonParams.getParams())
                .addExtObj(data)
                .prefix("event")
                .postfix("report.example")
                .setReporterVersion(3)
                .report();

        AppLogger.info("DplusReporter", "[" + action + "]:" + data);
    }

    /**
     * slot must be non-null. Id, title, description, action description, column and supplier name
     * are always sent; product, category and type fields are sent only when slot.play is set.
     */
    public static void reportSlotClick(int columnId, String columnName, Slot slot) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("坑位ID", slot.id);
        data.put("坑位标题", slot.getTitle());
        data.put("坑位描述", slot.getDesc());
        data.put("坑位跳转类型", slot.getActionDesc());
        if (slot.play != null) {
            data.put("商品ID", slot.play.productId);
            data.put("商品名称", slot.play.productName);
            data.put("商品价格", slot.play.price);
            data.put("商品类目ID", slot.play.cateId);
            data.put("商品类目名称", slot.play.cateName);
            data.put("分类ID", slot.play.typeId);
            data.put("分类名称", slot.play.typeName);
        }

        // When play and subclassify are both set, these puts replace the type id and name taken
        // from play, because HashMap keeps the last value for each key.
        if (slot.subclassify != null) {
            data.put("分类ID", slot.subclassify.typeId);
            data.put("分类名称", slot.subclassify.typeName);
        }
        data.put("栏目ID", columnId);
        data.put("栏目名称", columnName);
        data.put("供应商名称", slot.getSupplierName());

        report("首页-点击-坑位", data);
    }

    /**
     * Sends an empty data map, so the event carries only the action label and the common params.
     */
    public static void reportHistoryBrowse() {
        HashMap<String, Object> data = new HashMap<>();
        report("首页-点击-浏览历史", data);
    }

    /**
     * product must be non-null, and its values are read straight from its public fields.
     */
    public static void reportProductClick(Product product) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("商品ID", product.productId);
        data.put("商品名称", product.name);
        data.put("商品价格", product.price);
        data.put("商品类目ID", product.cateId);
        data.put("商品类目名称", product.cateName);
        data.put("分类ID", product.typeId);
        data.put("分类名称", product.typeName);
        data.put("供应商名称", product.supplierName);
        report("商品列表页-点击-商品", data);
    }

    /**
     * Sends the same fields as reportProductClick, except the type id and type name.
     */
    public static void reportProductRecord(Product product) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("商品ID", product.productId);
        data.put("商品名称", product.name);
        data.put("商品价格", product.price);
        data.put("商品类目ID", product.cateId);
        data.put("商品类目名称", product.cateName);
        data.put("供应商名称", product.supplierName);
        report("浏览记录-点击-记录", data);
    }

    /**
     * Adds a source label, and is the only video report that also sends the supplier id.
     */
    public static void reportVideoPlay(String source, ProductVo item, SupplierVo supplier) {
        // Only this reporter skips the report on a null item or supplier; the other video reporters
        // dereference the item directly and send a null supplier's name as null.
        if (null == item || null == supplier) {
            AppLogger.debug("DplusReporter", "repVideoPlay error: data is null");
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("来源", source);
        data.put("商品ID", item.getProductId());
        data.put("商品名称", item.getProductName());
        data.put("商品价格", item.getPrice());
        data.put("商品类目ID", item.getCateId());
        data.put("商品类目名称", item.getCateName());
        data.put("分类ID", item.getTypeId());
        data.put("分类名称", item.getTypeName());
        data.put("供应商ID", supplier.getId());
        data.put("供应商名称", supplier.getName());

        report("视频播放页-播放", data);
    }

    /**
     * item must be non-null because it is dereferenced, while a null supplier sends a null name.
     * videoLong and playDuration are sent as given, in whatever unit the caller uses.
     */
    public static void reportPlayDuration(ProductVo item, SupplierVo supplier, long videoLong, long playDuration) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("商品ID", item.getProductId());
        data.put("商品名称", item.getProductName());
        data.put("商品价格", item.getPrice());
        data.put("商品类目ID", item.getCateId());
        data.put("商品类目名称", item.getCateName());
        data.put("分类ID", item.getTypeId());
        data.put("分类名称", item.getTypeName());
        data.put("供应商名称", supplier == null ? null : supplier.getName());
        data.put("视频时长", videoLong);
        data.put("观看时长", playDuration);

        report("播放时长", data);
    }

    /**
     * Follows reportPlayDuration, except that playDuration is sent under the fast-forward length
     * key.
     */
    public static void reportFastForward(ProductVo item, SupplierVo supplier, long videoLong, long playDuration) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("商品ID", item.getProductId());
        data.put("商品名称", item.getProductName());
        data.put("商品价格", item.getPrice());
        data.put("商品类目ID", item.getCateId());
        data.put("商品类目名称", item.getCateName());
        data.put("分类ID", item.getTypeId());
        data.put("分类名称", item.getTypeName());
        data.put("供应商名称", supplier == null ? null : supplier.getName());
        data.put("视频时长", videoLong);
        data.put("快进时长", playDuration);

        report("视频播放页-点击-快进", data);
    }

    /**
     * Same as reportFastForward, with playDuration sent under the rewind length key.
     */
    public static void reportFastBackward(ProductVo item, SupplierVo supplier, long videoLong, long playDuration) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("商品ID", item.getProductId());
        data.put("商品名称", item.getProductName());
        data.put("商品价格", item.getPrice());
        data.put("商品类目ID", item.getCateId());
        data.put("商品类目名称", item.getCateName());
        data.put("分类ID", item.getTypeId());
        data.put("分类名称", item.getTypeName());
        data.put("供应商名称", supplier == null ? null : supplier.getName());
        data.put("视频时长", videoLong);
        data.put("快退时长", playDuration);

        report("视频播放页-点击-快退", data);
    }

    /**
     * reportPlay, reportPause, reportReplay and reportReturn send the same item fields, supplier
     * name and video length, and differ only in action label.
     */
    public static void reportPlay(ProductVo item, SupplierVo supplier, long videoLong) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("商品ID", item.getProductId());
        data.put("商品名称", item.getProductName());
        data.put("商品价格", item.getPrice());
        data.put("商品类目ID", item.getCateId());
        data.put("商品类目名称", item.getCateName());
        data.put("分类ID", item.getTypeId());
        data.put("分类名称", item.getTypeName());
        data.put("供应商名称", supplier == null ? null : supplier.getName());
        data.put("视频时长", videoLong);

        report("视频播放页-点击-播放", data);
    }

    public static void reportPause(ProductVo item, SupplierVo supplier, long videoLong) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("商品ID", item.getProductId());
        data.put("商品名称", item.getProductName());
        data.put("商品价格", item.getPrice());
        data.put("商品类目ID", item.getCateId());
        data.put("商品类目名称", item.getCateName());
        data.put("分类ID", item.getTypeId());
        data.put("分类名称", item.getTypeName());
        data.put("供应商名称", supplier == null ? null : supplier.getName());
        data.put("视频时长", videoLong);

        report("视频播放页-点击-暂停", data);
    }

    public static void reportReplay(ProductVo item, SupplierVo supplier, long videoLong) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("商品ID", item.getProductId());
        data.put("商品名称", item.getProductName());
        data.put("商品价格", item.getPrice());
        data.put("商品类目ID", item.getCateId());
        data.put("商品类目名称", item.getCateName());
        data.put("分类ID", item.getTypeId());
        data.put("分类名称", item.getTypeName());
        data.put("供应商名称", supplier == null ? null : supplier.getName());
        data.put("视频时长", videoLong);

        report("视频播放页-点击-重播", data);
    }

    public static void reportReturn(ProductVo item, SupplierVo supplier, long videoLong) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("商品ID", item.getProductId());
        data.put("商品名称", item.getProductName());
        data.put("商品价格", item.getPrice());
        data.put("商品类目ID", item.getCateId());
        data.put("商品类目名称", item.getCateName());
        data.put("分类ID", item.getTypeId());
        data.put("分类名称", item.getTypeName());
        data.put("供应商名称", supplier == null ? null : supplier.getName());
        data.put("视频时长", videoLong);

        report("视频播放页-点击-返回", data);
    }
}
