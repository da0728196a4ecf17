/*
 * Turns slot clicks into activity launches. handleSlotClick logs the slot and switches on its
 * actionType. "play" opens VideoPageActivity with autoplay. "subclassify" opens
 * SubClassifyActivity. "actionVideo" opens PlayVideoActivity with the slot's LayoutVideo. Any
 * other value launches nothing. The extra keys written here have to match the keys the target
 * activities read.
 */
package com.welrania.haohuimai.business.home.slot;

import android.content.Context;
import android.content.Intent;

import com.welrania.haohuimai.business.history.HistoryRecordActivity;
import com.welrania.haohuimai.business.home.PlayVideoActivity;
import com.welrania.haohuimai.business.subclassify.SubClassifyActivity;
import com.welrania.haohuimai.business.videopage.VideoPageActivity;
import com.welrania.haohuimai.data.bean.ActionPlay;
import com.welrania.haohuimai.data.bean.Slot;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.reporter.DplusReporter;

/**
 * Slot行为处理器
 *
 */
public class SlotActions {


    //打开历史记录
    public static void openHistoryRecord(Context ctx) {
        // The history browse is reported before the activity is started.
        DplusReporter.reportHistoryBrowse();
        Intent intent = new Intent(ctx, HistoryRecordActivity.class);
        ctx.startActivity(intent);
    }


    //处理Slot点击
    public static void handleSlotClick(Context ctx, Slot slot) {
        AppLogger.info("onSlotClick", "Slot: " + slot);
        dispatchByAction(ctx, slot, slot.actionType);
    }

    //处理Slot点击的跳转
    private static void dispatchByAction(Context ctx, Slot slot, String type) {
        // A switch on a null String throws NullPointerException; any unlisted value matches no
        // case and does nothing. The three cases are the same values SlotTypes.isActionType
        // accepts.
        switch (type) {
            case "play":
                openPlayAction(ctx, slot);
                break;
            case "subclassify":
                openSubClassify(ctx, slot);
                break;
            case "actionVideo":
                openPlayVideo(ctx, slot);
                break;
        }
    }

    private static void openPlayVideo(Context context, Slot slot) {
        // No activity is started when the slot has no video; otherwise the "LayoutVideo" key is
        // the one PlayVideoActivity.initData reads.
        if (slot.slotVideo != null) {
            Intent intent = new Intent(context, PlayVideoActivity.class);
            intent.putExtra("LayoutVideo", slot.slotVideo);
            context.startActivity(intent);
        }
    }

    //打开二级分类
    private static void openSubClassify(Context ctx, Slot slot) {
        // No activity is started when the slot has no subclassify data.
        if (slot.subclassify != null) {
            Intent subIntent = new Intent(ctx, SubClassifyActivity.class);
            subIntent.putExtra("TypeId", slot.subclassify.typeId);
            subIntent.putExtra("TypeName", slot.subclassify.typeName);
            subIntent.putExtra("Src", "首页坑位");
            ctx.startActivity(subIntent);
        }
    }

    private static void openPlayAction(Context ctx, Slot slot) {
        // Slots of type "play" must carry a non-null play, because its ids are read directly.
        ActionPlay play = slot.play;
        openVideoPage(ctx, play.productId, play.supplierId, "首页坑位", true);
    }

    /**
     * Public so other callers can pass their own source tag, stored under "Src", and autoplay
     * flag, stored under "CanPlay".
     */
    public static void openVideoPage(Context ctx, int productId, int supplierId, String source, boolean autoPlay) {
        Intent intent = new Intent(ctx, VideoPageActivity.class);
        intent.putExtra("ProductId", productId);
        intent.putExtra("SupplierId", supplierId);
        intent.putExtra("CanPlay", autoPlay);
        intent.putExtra("Src", source);
        ctx.startActivity(intent);
    }

}
