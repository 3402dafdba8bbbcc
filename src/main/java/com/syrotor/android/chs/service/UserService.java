/*
 * Retrofit 1 interface for four multipart POST uploads: a user avatar, a banner image, a post with
 * up to nine images, and an order review with up to three pictures. Each method sends its files as
 * TypedFile parts, alongside the same userID, deviceToken, appVersion and isLogin parts. Because
 * each method returns void and takes a Callback, Retrofit runs the request asynchronously and
 * delivers the parsed APIModel or the error to that callback. The paths are relative to the
 * endpoint the RestAdapter is built with.
 */
package com.syrotor.android.chs.service;

import com.syrotor.android.chs.model.db.APIModel;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface UserService {

    //修改头像
    @Multipart
    @POST("/SyroTorServer/UploadUserAvatar")
    void uploadUserAvatar(@Part("CommentPic1") TypedFile CommentPic1,
                    @Part("userID") int userID,
                    @Part("deviceToken") String deviceToken,
                    @Part("appVersion") String appVersion,
                    @Part("isLogin") int isLogin,
                    Callback<APIModel> cb);

    //修改背景
    @Multipart
    @POST("/SyroTorServer/ChangeBanner")
    void ChangeBanner(@Part("imgbanner") TypedFile BackGroundPic,
                      @Part("userID") int userID,
                      @Part("deviceToken") String deviceToken,
                      @Part("appVersion") String appVersion,
                      @Part("isLogin") int isLogin,
                      Callback<APIModel> cb);


    //发表动态
    @Multipart
    @POST("/SyroTorServer/publishInsert")
    void publishInsert(@Part("Usercomment") String Usercomment,
                       @Part("img1") TypedFile img1,
                       @Part("img2") TypedFile img2,
                       @Part("img3") TypedFile img3,
                       @Part("img4") TypedFile img4,
                       @Part("img5") TypedFile img5,
                       @Part("img6") TypedFile img6,
                       @Part("img7") TypedFile img7,
                       @Part("img8") TypedFile img8,
                       @Part("img9") TypedFile img9,
                       @Part("userID") int userID,
                       @Part("deviceToken") String deviceToken,
                       @Part("appVersion") String appVersion,
                       @Part("isLogin") int isLogin,
                       Callback<APIModel> cb);
    //发表订单评价
    @Multipart
    @POST("/SyroTorServer/commentUpdate")
    void orderEvaluationInsert(@Part("CommentPic1") TypedFile CommentPic1,
                               @Part("CommentPic2") TypedFile CommentPic2,
                               @Part("CommentPic3") TypedFile CommentPic3,
                               @Part("CommentRank") int commentRank,
                               @Part("OrderNo") String orderNo,
                               @Part("Comment") String Comment,
                               @Part("userID") int userID,
                               @Part("deviceToken") String deviceToken,
                               @Part("appVersion") String appVersion,
                               @Part("isLogin") int isLogin,
                               Callback<APIModel> cb);

}
