/*
 * Declares the HTTP endpoints as Retrofit suspend calls: the trailing Continuation parameter is
 * how a Kotlin suspend function looks from Java.
 */
package app.network;

import com.symetro.app.data.ProductCatalog;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * The leading slash resolves the path against the base URL's host root.
     */
    @GET("/symetro/product_list")
    Object fetchProducts(Continuation<? super ProductCatalog> continuation);

    @Multipart
    @POST
    Object uploadImage(@Url String url, @Part MultipartBody.Part imageFile, Continuation<? super ResponseBody> continuation);
}
