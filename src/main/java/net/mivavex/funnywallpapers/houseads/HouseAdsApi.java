/*
 * Retrofit interface declaring two form-encoded POST calls. Each call sends an Android identifier
 * and a locale, and returns an RxJava Single of one house native ad or of a list of them.
 */
package net.mivavex.funnywallpapers.houseads;

import io.reactivex.Single;

import java.util.List;

import net.mivavex.funnywallpapers.houseads.ads.HouseNativeAd;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HouseAdsApi {

  @FormUrlEncoded @POST("ad/native")
  Single<HouseNativeAd> native_(@Field("androidIdentifier") String androidIdentifier, @Field("locale") String locale);

  @FormUrlEncoded @POST("ad/natives")
  Single<List<HouseNativeAd>> natives(@Field("androidIdentifier") String androidIdentifier, @Field("locale") String locale);

}
