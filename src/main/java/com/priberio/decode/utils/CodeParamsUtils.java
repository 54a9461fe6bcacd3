/*
 * Accumulates decode statistics in one shared Decodeinfo record and posts that record as JSON to
 * the decodeinfos/insert path. init must run before anything else, because countCodeInfo writes
 * straight into the record it creates. Each countCodeInfo call overwrites the device and code
 * fields with the latest values. It also increments the success or failure counter, one distance
 * bucket and one quality bucket. uploadData later sends the record with whatever totals it holds
 * at that moment.
 */
package com.priberio.decode.utils;

import com.priberio.decode.network.pojo.Decodeinfo;
import com.priberio.lib.net.RetrofitManage;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.rxjava.NetObserver;
import com.priberio.lib.net.url.NetBaseUrl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class CodeParamsUtils {
    private static final String TAG = "CodeParamsUtils";

    /**
     * Null until init runs. Its counters keep growing across countCodeInfo calls until init
     * replaces the record.
     */
    private Decodeinfo mDecodeinfo ;

    public static CodeParamsUtils getInstance(){
        return CodeParamsUtilsHolder.instance ;
    }
    /**
     * The instance is built once, when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class CodeParamsUtilsHolder{
        public static CodeParamsUtils instance = new CodeParamsUtils() ;
    }

    private CodeParamsUtils(){

    }

    /**
     * Replaces the record, discarding every count gathered so far.
     */
    public void init(){
        mDecodeinfo = new Decodeinfo() ;
    }

    /**
     * Synchronized so that calls from several threads cannot interleave their read-modify-write
     * steps on the shared counters.
     */
    public synchronized void countCodeInfo(String vid , String cid , String checkResultStr , String codeDistanceStr , String picQualityStr ,String brand,String osversion,String model,int cameraType){

        mDecodeinfo.vid = vid ;
        mDecodeinfo.cid = cid ;
        // A null or empty string becomes -1. Any other text must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException before any counter changes. The same rule
        // applies to distance and quality below.
        mDecodeinfo.checkresult = (checkResultStr != null && checkResultStr.length() != 0) ? Integer.parseInt(checkResultStr) : -1;
        mDecodeinfo.brand = brand;
        mDecodeinfo.osversion = osversion;
        mDecodeinfo.model = model ;
        mDecodeinfo.cameraType = cameraType;

        int cameraDistance = (codeDistanceStr != null && codeDistanceStr.length() != 0) ? Integer.parseInt(codeDistanceStr) : -1;
        int picQuality = (picQualityStr != null && picQualityStr.length() != 0) ? Integer.parseInt(picQualityStr) : -1;
        mDecodeinfo.codeDistance = cameraDistance ;
        mDecodeinfo.picQuality = picQuality ;

        // Only a result of exactly 0 counts as success. The -1 that stands for missing input is
        // therefore counted as a failure.
        if(mDecodeinfo.checkresult == 0){
            mDecodeinfo.decodeSuc ++ ;
        }else{
            mDecodeinfo.decodeFail ++ ;
        }
        // Every value lands in exactly one bucket whose upper edge is inclusive. Buckets are 10
        // wide up to 200, then 20 wide up to 300, with one open bucket above 300. For example, 95
        // fails the checks up to 90 and lands in minInterval90100. A missing distance (-1) lands
        // in minInterval050.
        if(cameraDistance <= 50){
            mDecodeinfo.minInterval050 ++ ;
        }else if(cameraDistance > 50 && cameraDistance <=80){
            mDecodeinfo.minInterval5080 ++ ;
        }else if(cameraDistance > 80 && cameraDistance <=90){
            mDecodeinfo.minInterval8090 ++ ;
        }else if(cameraDistance > 90 && cameraDistance <=100){
            mDecodeinfo.minInterval90100 ++ ;
        }else if(cameraDistance > 100 && cameraDistance <=110){
            mDecodeinfo.minInterval100110 ++ ;
        }else if(cameraDistance > 110 && cameraDistance <=120){
            mDecodeinfo.minInterval110120 ++ ;
        }else if(cameraDistance > 120 && cameraDistance <=130){
            mDecodeinfo.minInterval120130 ++ ;
        }else if(cameraDistance > 130 && cameraDistance <=140){
            mDecodeinfo.minInterval130140++ ;
        }else if(cameraDistance > 140 && cameraDistance <=150){
            mDecodeinfo.minInterval140150 ++ ;
        }else if(cameraDistance > 150 && cameraDistance <=160){
            mDecodeinfo.minInterval150160 ++ ;
        }else if(cameraDistance > 160 && cameraDistance <=170){
            mDecodeinfo.minInterval160170 ++ ;
        }else if(cameraDistance > 170 && cameraDistance <=180){
            mDecodeinfo.minInterval170180 ++ ;
        }else if(cameraDistance > 180 && cameraDistance <=190){
            mDecodeinfo.minInterval180190 ++ ;
        }else if(cameraDistance > 180 && cameraDistance <=190){
            mDecodeinfo.minInterval180190 ++ ;
        }else if(cameraDistance > 190 && cameraDistance <=200){
            mDecodeinfo.minInterval190200 ++ ;
        }else if(cameraDistance > 200 && cameraDistance <=220){
            mDecodeinfo.minInterval200220 ++ ;
        }else if(cameraDistance > 220 && cameraDistance <=240){
            mDecodeinfo.minInterval220240 ++ ;
        }else if(cameraDistance > 240 && cameraDistance <=260){
            mDecodeinfo.minInterval240260 ++ ;
        }else if(cameraDistance > 260 && cameraDistance <=280){
            mDecodeinfo.minInterval260280 ++ ;
        }else if(cameraDistance > 280 && cameraDistance <=300){
            mDecodeinfo.minInterval280300 ++ ;
        }else if(cameraDistance > 300){
            mDecodeinfo.maxInterval300 ++ ;
        }
        // Quality uses the same edges up to 300, then 50-wide buckets up to 500 and one open
        // bucket above that. For example, 420 is above 400 and at most 450, so it goes to
        // maxQuality400450. A missing quality (-1) counts in minQuality050.
        if(picQuality <= 50){
            mDecodeinfo.minQuality050 ++ ;
        }else if(picQuality > 50 && picQuality <=80){
            mDecodeinfo.minQuality5080 ++ ;
        }else if(picQuality > 80 && picQuality <=90){
            mDecodeinfo.minQuality8090 ++ ;
        }else if(picQuality > 90 && picQuality <=100){
            mDecodeinfo.minQuality90100 ++ ;
        }else if(picQuality > 100 && picQuality <=110){
            mDecodeinfo.minQuality100110 ++ ;
        }else if(picQuality > 110 && picQuality <=120){
            mDecodeinfo.minQuality110120 ++ ;
        }else if(picQuality > 120 && picQuality <=130){
            mDecodeinfo.minQuality120130 ++ ;
        }else if(picQuality > 130 && picQuality <=140){
            mDecodeinfo.minQuality130140 ++ ;
        }else if(picQuality > 140 && picQuality <=150){
            mDecodeinfo.minQuality140150 ++ ;
        }else if(picQuality > 150 && picQuality <=160){
            mDecodeinfo.minQuality150160 ++ ;
        }else if(picQuality > 160 && picQuality <=170){
            mDecodeinfo.minQuality160170 ++ ;
        }else if(picQuality > 170 && picQuality <=180){
            mDecodeinfo.minQuality170180 ++ ;
        }else if(picQuality > 180 && picQuality <=190){
            mDecodeinfo.minQuality180190 ++ ;
        }else if(picQuality > 180 && picQuality <=190){
            mDecodeinfo.minQuality180190 ++ ;
        }else if(picQuality > 190 && picQuality <=200){
            mDecodeinfo.minQuality190200 ++ ;
        }else if(picQuality > 200 && picQuality <=220){
            mDecodeinfo.minQuality200220 ++ ;
        }else if(picQuality > 220 && picQuality <=240){
            mDecodeinfo.minQuality220240 ++ ;
        }else if(picQuality > 240 && picQuality <=260){
            mDecodeinfo.minQuality240260 ++ ;
        }else if(picQuality > 260 && picQuality <=280){
            mDecodeinfo.minQuality260280 ++ ;
        }else if(picQuality > 280 && picQuality <=300){
            mDecodeinfo.minQuality280300 ++ ;
        }else if(picQuality > 300 && picQuality <=350){
            mDecodeinfo.maxQuality300350 ++ ;
        }else if(picQuality > 350 && picQuality <=400){
            mDecodeinfo.maxQuality350400 ++ ;
        }else if(picQuality > 400 && picQuality <=450){
            mDecodeinfo.maxQuality400450 ++ ;
        }else if(picQuality > 450 && picQuality <=500){
            mDecodeinfo.maxQuality450500 ++ ;
        }else if(picQuality > 500){
            mDecodeinfo.maxQuality500 ++ ;
        }
    }


    /**
     * Created together with the instance and used for every upload.
     */
    RetrofitManage mRetrofitManage = new RetrofitManage();
    /**
     * Built on the first upload and reused as the subscriber for each later one.
     */
    NetObserver mNetObserver ;
    public void uploadData(){
        // Builds the request against the base URL from NetBaseUrl.getNoDefaultIpFile. The body is
        // the whole accumulated record.
        Observable<Response<ResponseBody>> observable = mRetrofitManage.createService(NetBaseUrl.getNoDefaultIpFile()).postJsonNet("decodeinfos/insert" , mDecodeinfo);
        if(mNetObserver == null){
            // Every callback is empty, so the response and any error are dropped. Callers of
            // uploadData learn nothing about the outcome.
            mNetObserver = new NetObserver(new NetCallback() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onResponse(String response) {

                }
                @Override
                public void onError(Throwable e) {
                }
            });
        }
        // Nothing is sent until subscribe. The request runs on the io scheduler, and the callbacks
        // are delivered on the Android main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mNetObserver);

    }

}
