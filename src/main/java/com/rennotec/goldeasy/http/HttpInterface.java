/*
 * Declares the account endpoints as a Retrofit interface that HttpImpl turns into calls. Each
 * method names an HTTP verb and a path relative to the base URL. @Body objects are serialized to
 * JSON by the Gson converter set up in HttpImpl, and responses are parsed into the returned result
 * classes.
 */
package com.rennotec.goldeasy.http;

import com.rennotec.goldeasy.entity.LoginUser;
import com.rennotec.goldeasy.entity.UserBean;
import com.rennotec.goldeasy.entity.ValideCode;
import com.rennotec.goldeasy.eventbus.CommonEmailCodeResult;
import com.rennotec.goldeasy.eventbus.CommonRegisterResult;
import com.rennotec.goldeasy.eventbus.CommonResetPwdResult;
import com.rennotec.goldeasy.eventbus.CommonValideEmailCodeResult;
import com.rennotec.goldeasy.eventbus.CommonloginResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class HttpInterface {
    public interface IHttpUserBiz {

        @Headers("Accept-Encoding: application/json")
        @POST("user/login")
        Call<CommonloginResult> login(@Body LoginUser user);

        @Headers("Accept-Encoding: application/json")
        @POST("user/register")
        Call<CommonRegisterResult> register(@Body UserBean user);

        @Headers("Accept-Encoding: application/json")
        @POST("user/validCode")
        Call<CommonValideEmailCodeResult> validateCode(@Body ValideCode valideCode);

        /**
         * The email is added as a query parameter, giving user/sendCode?email= followed by the
         * value passed in.
         */
        @Headers("Content-Type: */*")
        @GET("user/sendCode")
        Call<CommonEmailCodeResult> sendEmailCode(@Query("email") String email);


        @POST("user/updateAvatar")
        @Multipart
        Call<ResponseBody> updateAvatar(@Part("token") RequestBody description,
                                        @Part MultipartBody.Part file);


        /**
         * The password reset and the profile update use PUT rather than POST.
         */
        @PUT("user/resetPassword")
        @Headers("Accept-Encoding: application/json")
        Call<CommonResetPwdResult> resetPassword(@Body LoginUser loginUser);

        @PUT("user/updateUserInfo")
        @Headers("Accept-Encoding: application/json")
        Call<ResponseBody> updateUserInfo(@Body UserBean userBean);

    }
}
