/*
 * Declares the remote calls as a Retrofit interface: each method maps to a POST on a relative path
 * and returns an unexecuted Call, which the caller must execute or enqueue to get the parsed
 * entity. Arguments travel as URL query parameters rather than a request body, mostly under nested
 * keys shaped input[res][0][Field].
 */
package com.renronia.ali.renronia.network;

import com.renronia.ali.renronia.entites.Banner;
import com.renronia.ali.renronia.entites.Company;
import com.renronia.ali.renronia.entites.CompanyInfo;
import com.renronia.ali.renronia.entites.Contact;
import com.renronia.ali.renronia.entites.NewsInfo;
import com.renronia.ali.renronia.entites.NewsList;
import com.renronia.ali.renronia.entites.Product;
import com.renronia.ali.renronia.entites.ProductInfo;
import com.renronia.ali.renronia.entites.Search;
import com.renronia.ali.renronia.entites.ServiceCat;
import com.renronia.ali.renronia.entites.ServiceInfo;
import com.renronia.ali.renronia.entites.Services;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * Unlike the other calls, the banner argument goes under the flat key input rather than a
     * nested field.
     */
    @POST("banner")
    Call<Banner> getBanner(@Query("input") int x);

    /**
     * Company, product list and service categories take no arguments, so their POSTs carry no
     * query string.
     */
    @POST("company")
    Call<Company> getCompany();

    @POST("companyinfo")
    Call<CompanyInfo> getCompanyInfo(@Query("input[res][0][CompanyId]") int id);

    @POST("productinfo")
    Call<ProductInfo> getProductInfo(@Query("input[res][0][ProductId]") int id);

    @POST("serviceinfo")
    Call<ServiceInfo> getServicesInfo(@Query("input[res][0][ServiceId]") int id);

    @POST("newsinfo")
    Call<NewsInfo> getNewsInfo(@Query("input[res][0][NewsId]") int id);

    @POST("news")
    Call<NewsList> getNewsList(@Query("input[res][0][Limit]") int limit);

    @POST("product")
    Call<Product> getProductList();

    @POST("service")
    Call<Services> getServices(@Query("input[res][0][CatId]") int catId);

    @POST("servicecat")
    Call<ServiceCat> getServiceCat();

    /**
     * Each map entry becomes one query parameter, so the caller must supply the full nested key
     * names itself.
     */
    @POST("contact")
    Call<Contact> sendContact(@QueryMap Map<String, String> options);

    @POST("search")
    Call<Search> search(@Query("input[res][0][Title]") String title);


}
