/*
 * Loads a product's info for the video page, signs its play url with the current token, and shows
 * the video together with an ad card. When the product carries an expiry in seconds, a one-shot
 * timer re-signs the url five seconds before it runs out. A successful response is kept in
 * productInfo, product and supplier for the getters and for saveHistory, which does nothing until
 * a response has arrived. A product with status 0 shows the offline view and stores nothing. run
 * acts as teardown: it sets the cancelled flag, cancels the pending request and unsubscribes the
 * renewal timer.
 */
package com.welrania.haohuimai.business.videopage;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.welrania.haohuimai.business.history.provider.DefaultHistoryProvider;
import com.welrania.haohuimai.business.history.provider.HistoryProvider;
import com.welrania.haohuimai.business.videopage.model.AdModel;
import com.welrania.haohuimai.data.ProductinfoReq;
import com.welrania.haohuimai.data.ProductinfoResp;
import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.data.bean.ProductVo;
import com.welrania.haohuimai.data.bean.SupplierVo;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.TokenHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoPagePresenterImpl implements VideoPageContract.VideoPagePresenter {
    /**
     * Set only once a response passes the status check; saveHistory relies on it being null until
     * then.
     */
    public ProductinfoResp productInfo;
    private String requestId;
    /**
     * Set by run; once true, onError no longer reports to the view.
     */
    private boolean cancelled = false;

    public VideoPagePresenterImpl(VideoPageContract.VideoPageView view) {
        this.view = view;
    }

    VideoPageContract.VideoPageView view;

    @Override
    public void loadProductInfo(int productId, int supplierId, boolean canPlay) {

        requestProductInfo(productId, supplierId, canPlay);
    }

    /**
     * Both are filled from a successful response and are null before that; supplier can stay null
     * even then if the response has none.
     */
    ProductVo product;
    SupplierVo supplier;

    @Override
    public ProductVo getProduct() {
        return product;
    }

    @Override
    public SupplierVo getSupplier() {
        return supplier;
    }


    private void requestProductInfo(int productId, int supplierId, boolean canPlay) {
        requestId = new ProductinfoReq(productId, supplierId, canPlay).execute(new HttpObserver<ProductinfoResp>() {

            @Override
            public void onSuccess(String requestId, ProductinfoResp result) {
                AppLogger.info("present",result.toString());
                // Status 0 returns before any field is assigned, so the getters and saveHistory
                // keep their earlier state, which is null on a first load.
                if (result.getProduct().getStatus() == 0) {//商品已下架
                    view.showOffline();
                    return;
                }
                productInfo = result;
                product = result.getProduct();
                supplier = result.getSupplier();
                // rewriteUrl returns null for an empty url or a missing token, so showVideo can
                // receive null here just as it does on the error path.
                String playUrl = rewriteUrl(product.getUrl());
                view.showVideo(playUrl);
                showProductCard(result);
                int expire = product.getExpire();
                // The expiry is in seconds, and zero or less schedules no renewal. For example, an
                // expire of 60 makes the timer below fire once after 55 seconds.
                if(expire>0){
                    AppLogger.info("ViewPagePresenterImpl","productVo.getExpire(): "+expire);
                    // fetch a freshly signed url 5 seconds before the current one expires
                    timer = Observable.timer(expire-5,TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    // observeOn moves this call onto the main thread, so the view
                                    // can be updated directly.
                                    onTimer(aLong);
                                }
                                public void onTimer(Long aLong) {
                                    // Re-signs the stored product url through TokenHelper; no new
                                    // request is sent to the server.
                                    String playUrl = rewriteUrl(product.getUrl());
                                    view.renewVideo(playUrl);
                                }
                            });

                }
            }

            @Override
            public void onError(String requestId, int errorno, HttpError error) {
                if (!cancelled) {
                    view.showVideo(null);
                }

            }
        }, ProductinfoResp.class);
    }

    @Override
    public void saveHistory() {
        if (productInfo == null) {
            AppLogger.debug("ViewPagePresenterImpl", "saveHistory: result is null");
            return;
        }
        HistoryProvider provider = new DefaultHistoryProvider();
        // Today's date, formatted as yyyy-MM-dd, is stored through saveKeyword before the product
        // record is saved.
        CharSequence charSequence = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis());
        AppLogger.info("ViewPagePresenterImpl", "record date: " + charSequence);
        provider.saveKeyword(((String) charSequence));
        Product p = new Product();
        // The history entry is built from the whole stored response, not only from the product
        // part.
        p.initFromResp(productInfo);
        AppLogger.info("ViewPagePresenterImpl", "record produc: " + p.toString());
        provider.saveProduct(p);
    }

    private String rewriteUrl(String origin) {
        String newUrl = null;
        // A url is signed only when it is non-empty and a token exists; otherwise the method
        // returns null.
        if (!TextUtils.isEmpty(origin) && TokenHelper.getToken() != null) {
            AppLogger.info("ViewPagePresenterImpl", "origin url: " + origin);
            newUrl = TokenHelper.signUrl(origin);
            AppLogger.info("ViewPagePresenterImpl", "new url: " + newUrl);
        }
        return newUrl;
    }

    @Override
    public void run() {
        // The flag is set before the cancel call, so an onError that follows it is ignored.
        cancelled = true;
        RequestManager.INSTANCE.cancelRequest(requestId);
        // A timer exists only after a product with a positive expiry has loaded.
        if (timer != null) {
            timer.unsubscribe();
        }
    }

    /**
     * Picks card layout 1 to 4 from the fields that are present. The first matching rule wins, and
     * 4 is the fallback. The product must be non-null here; a missing supplier leaves its fields
     * empty.
     */
    private void showProductCard(ProductinfoResp resp){
        String shopName = resp.getSupplier() == null ? null : resp.getSupplier().getDiscountTitle();
        String shopIntro = resp.getSupplier() == null ? null : resp.getSupplier().getDiscountDesc();
        String name = resp.getProduct().getProductName();
        Float price = resp.getProduct().getPrice();
        String productCode = resp.getProduct().getProductCode();
        // For example, a name, code and price with no shop name fail rules one and two and land on
        // style 3, while a shop name and intro with no code give style 2.
        if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(productCode)
                &&!TextUtils.isEmpty(shopName)&&price!=null){
            //商品标题、商品编号、商家名称、商品价格
            view.showAd(new AdModel().fillFrom(resp),1);
        }else if(!TextUtils.isEmpty(shopName)&&!TextUtils.isEmpty(shopIntro)){
            //商家名称、商家简介
            view.showAd(new AdModel().fillFrom(resp),2);
        }
        else if(!TextUtils.isEmpty(productCode)&&!TextUtils.isEmpty(name)&&price!=null){
            ///商品编号、商品名称、商品价格
            view.showAd(new AdModel().fillFrom(resp),3);
        }
        else {
            // Each branch passes the same AdModel filled from the whole response; only the style
            // number differs.
            view.showAd(new AdModel().fillFrom(resp),4);
        }
    }
    /**
     * The renewal subscription, which stays null until a positive expiry is seen.
     */
    private Subscription timer;
}
