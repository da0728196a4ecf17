/*
 * Defines the video page's view and presenter pair. The presenter loads product info, keeps the
 * product and supplier it received and can record history. The view shows the video, a renewed
 * url, an ad card in a numbered style, or an offline notice.
 */
package com.welrania.haohuimai.business.videopage;

import com.welrania.haohuimai.base.a.Action;
import com.welrania.haohuimai.base.a.Consumer;
import com.welrania.haohuimai.business.videopage.model.AdModel;
import com.welrania.haohuimai.data.bean.ProductVo;
import com.welrania.haohuimai.data.bean.SupplierVo;

public class VideoPageContract {

    public interface VideoPageView extends Consumer<VideoPagePresenter> {

        void showAd(AdModel model,int style);

        void showVideo(String videoUrl);

        void renewVideo(String newVideoUrl);

        void showOffline();
    }

    public interface VideoPagePresenter extends Action {
        void loadProductInfo(int productId, int supplierId, boolean canPlay);

        void saveHistory();

        ProductVo getProduct();
        SupplierVo getSupplier();
    }
}
