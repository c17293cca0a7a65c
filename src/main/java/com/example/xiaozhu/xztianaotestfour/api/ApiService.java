package com.example.xiaozhu.xztianaotestfour.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Requests of every screen. The quote and poem calls are relative to http://api.tianapi.com/txapi/,
 * the dictionary calls to http://v.juhe.cn/chengyu/ and http://v.juhe.cn/xhzd/.
 */
public interface ApiService {

    //名言
    @GET("mingyan/index")
    Call<ResponseBody> getMingYang(@Query("key") String key, @Query("num") String num, @Query("page") String page);

    //唐诗
    @GET("poetry/index")
    Call<ResponseBody> gettangshi(@Query("key") String key, @Query("num") String num, @Query("page") String page);

    //成语词典
    @GET("query")
    Call<ResponseBody> getChengYuCiDian(@Query("key") String key, @Query("word") String word);

    //新华字典
    @GET("query")
    Call<ResponseBody> getXinHuaZiDian(@Query("key") String key, @Query("word") String word);
}
