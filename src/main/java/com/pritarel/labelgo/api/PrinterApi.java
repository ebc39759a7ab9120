package com.pritarel.labelgo.api;

import com.pritarel.labelgo.bean.QueryPrinterVersionBean;
import com.pritarel.labelgo.commons.network.DataResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Printer firmware requests, made through RetrofitFactory.createService.
 */
public interface PrinterApi {

    /**
     * Newest firmware for the printer model; the result is null when the server holds none for it.
     */
    @GET("printer/version")
    Observable<DataResponse<QueryPrinterVersionBean>> queryPrinterVersion(@Query("language") String language,
                                                                          @Query("modelCode") String modelCode,
                                                                          @Query("widthDots") String widthDots,
                                                                          @Query("printSpeed") String printSpeed,
                                                                          @Query("widthMm") String widthMm);
}
