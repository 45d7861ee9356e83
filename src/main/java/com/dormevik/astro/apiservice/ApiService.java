/*
 * Declares the backend's HTTP endpoints for Retrofit: account login, registration and binding,
 * astrology archives, astrolabe drawing, daily tarot, face analysis, collections, news,
 * constellation details, fate and matching, daily sign-in, voice upload, psychological tests, the
 * star-price mall and prayers. Nearly every call is a POST that either has no body or a model
 * serialised to JSON by Gson. Each answer is wrapped in BaseResponse, typed with its payload where
 * one is expected. Instances come from ApiManager.getApiService, which supplies the base URL and
 * the common and login headers.
 */
package com.dormevik.astro.apiservice;

import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.ArchivesTagModel;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.AstrolabeRequest;
import com.dormevik.astro.model.BaseModel;
import com.dormevik.astro.model.BaseResponse;
import com.dormevik.astro.model.BindRequest;
import com.dormevik.astro.model.CollectModel;
import com.dormevik.astro.model.CommonModel;
import com.dormevik.astro.model.ConstellationDetailModel;
import com.dormevik.astro.model.ConstellationFateModel;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.model.DeviceRequest;
import com.dormevik.astro.model.ExchangeProductRequest;
import com.dormevik.astro.model.FaceRequest;
import com.dormevik.astro.model.FaceResponse;
import com.dormevik.astro.model.HomeModel;
import com.dormevik.astro.model.IdRequest;
import com.dormevik.astro.model.LoginRequest;
import com.dormevik.astro.model.MatchingModel;
import com.dormevik.astro.model.MatchingRequest;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.model.PageRequest;
import com.dormevik.astro.model.PrayHomeModel;
import com.dormevik.astro.model.PrayModel;
import com.dormevik.astro.model.PrayTypeModel;
import com.dormevik.astro.model.PriceMallModel;
import com.dormevik.astro.model.PsychologicalHomeModel;
import com.dormevik.astro.model.PsychologicalModel;
import com.dormevik.astro.model.PublishPrayModel;
import com.dormevik.astro.model.SuggestionsRequest;
import com.dormevik.astro.model.TarotDayModel;
import com.dormevik.astro.model.UserCompleteModel;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.model.VerifyCodeRequest;
import com.dormevik.astro.model.VoiceInfoModel;
import com.dormevik.astro.model.VoiceModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    //登录
    @POST("api/user/login")
    Call<BaseResponse<UserModel>> login(@Body LoginRequest loginRequest);

    //注册
    @POST("api/user/register")
    Call<BaseResponse<UserModel>> register(@Body LoginRequest loginRequest);

    //同步登陆
    @POST("api/user/syncUser")
    Call<BaseResponse<UserModel>> syncUser();

    //获取验证码
    @POST("api/user/getVerifyCode")
    Call<BaseResponse<CommonModel>> getVerifyCode(@Body VerifyCodeRequest verifyCodeRequest);

    //更新用户资料
    @POST("api/user/updateUser")
    Call<BaseResponse<UserModel>> updateUser(@Body UserCompleteModel userCompleteModel);

    //注销用户
    @POST("api/user/logoff")
    Call<BaseResponse> logoff(@Body UserModel userModel);

    //批量获取占星档案
    @POST("api/user/getArchives")
    Call<BaseResponse<List<ArchivesModel>>> getArchives();

    //批量获取星标档案
    @POST("api/getStarArchives")
    Call<BaseResponse<List<ArchivesModel>>> getStarArchives();

    //新增占星档案
    @POST("api/user/addArchives")
    Call<BaseResponse> addArchives(@Body ArchivesModel archivesModel);

    //获取占星档案标签
    @POST("api/user/getArchivesTag")
    Call<BaseResponse<List<ArchivesTagModel>>> getArchivesTag();

    //删除占星档案
    @POST("api/user/delArchives")
    Call<BaseResponse> deleteArchives(@Body ArchivesModel archivesModel);

    //更新占星档案
    @POST("api/user/updateArchives")
    Call<BaseResponse> updateArchives(@Body ArchivesModel archivesModel);

    //获取我的占星档案
    @POST("api/user/getMyArchives")
    Call<BaseResponse<ArchivesModel>> getMyArchives();

    //获取星盘
    @POST("api/drawAstrolabeNew")
    Call<BaseResponse<AstrolabeModel>> getAstrolabe(@Body AstrolabeRequest astrolabeRequest);

    //每日塔罗
    @POST("api/tarot/getDayTarot")
    Call<BaseResponse<TarotDayModel>> getDayTarot(@Body DeviceRequest deviceRequest);

    //人面分析
    @POST("api/analyseFace")
    Call<BaseResponse<FaceResponse>> analyseFace(@Body FaceRequest faceRequest);

    //用户收藏
    @POST("api/collect")
    Call<BaseResponse> collect(@Body CollectModel collectModel);

    //取消收藏
    @POST("api/cancelCollect")
    Call<BaseResponse> cancelCollect(@Body CollectModel collectModel);

    //检查收藏状态
    @POST("api/checkCollect")
    Call<BaseResponse> checkCollect(@Body CollectModel collectModel);

    //获取收藏心理测试
    @POST("api/getCollect")
    Call<BaseResponse<List<PsychologicalModel>>> getPsychologicalCollect(@Body CollectModel collectModel);

    //获取收藏新闻
    @POST("api/getCollect")
    Call<BaseResponse<List<NewsModel>>> getNewsCollect(@Body CollectModel collectModel);

    //下载资源文件
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    //占星基础数据
    @POST("api/base")
    Call<BaseResponse<BaseModel>> base();

    //发布意见
    @POST("api/publishSuggestions")
    Call<BaseResponse> publishSuggestions(@Body SuggestionsRequest suggestionsRequest);

    //获取首页
    @POST("api/getHome")
    Call<BaseResponse<HomeModel>> getHome();

    //获取新闻列表
    @POST("api/news/getNews")
    Call<BaseResponse<List<NewsModel>>> getNews(@Body PageRequest pageRequest);

    //获取星座详情
    @POST("api/getConstellationDetail")
    Call<BaseResponse<ConstellationDetailModel>> getConstellationDetail(@Body ConstellationModel constellationModel);

    //新闻详情
    @POST("api/news/getNewsDetail")
    Call<BaseResponse<NewsModel>> getNewsDetail(@Body IdRequest idRequest);

    //获取星座运势
    @POST("api/getConstellationFate")
    Call<BaseResponse<ConstellationFateModel>> getConstellationFate(@Body ConstellationModel constellationModel);

    //签到
    @POST("api/signed")
    Call<BaseResponse> signed();

    //检查签到状态
    @POST("api/checkSigned")
    Call<BaseResponse> checkSigned();

    //上传语音
    @Multipart
    @POST("api/uploadVoice")
    Call<BaseResponse<VoiceModel>> uploadVoice(@Part MultipartBody.Part voice_file,
                                               @Part("aue") int aue,
                                               @Part("rate") int rate,
                                               @Part("textId") int textId,
                                               @Part("voiceTime") int voiceTime);

    //获取语音信息
    @POST("api/getVoiceInfo")
    Call<BaseResponse<VoiceInfoModel>> getVoiceInfo();

    //获取心理测试列表
    @POST("api/getPsychologicalList")
    Call<BaseResponse<List<PsychologicalModel>>> getPsychologicalList(@Body PageRequest pageRequest);

    //获取星座合盘
    @POST("api/constellationMatching")
    Call<BaseResponse<MatchingModel>> getConstellationMatching(@Body MatchingRequest matchingRequest);

    //获取商品展示列表
    @POST("api/starPrice/getProducts")
    Call<BaseResponse<PriceMallModel>> getProducts();

    //兑换商品
    @POST("api/starPrice/exchangeProducts")
    Call<BaseResponse> exchangeProducts(@Body ExchangeProductRequest exchangeProductRequest);

    //获取心理测试首页
    @POST("api/getPsychologicalHome")
    Call<BaseResponse<PsychologicalHomeModel>> getPsychologicalHome();


    //获取祈福首页
    @POST("api/pray/getPrayHome")
    Call<BaseResponse<PrayHomeModel>> getPrayHome();

    //获取祷告类型
    @POST("api/pray/getPrayType")
    Call<BaseResponse<List<PrayTypeModel>>> getPrayType();

    //发布祷告
    @POST("api/pray/publishPray")
    Call<BaseResponse<PublishPrayModel>> publishPray(@Body PublishPrayModel publishPrayModel);

    //取消祷告
    @POST("api/pray/cancelPray")
    Call<BaseResponse> cancelPray(@Body PublishPrayModel cancelPrayModel);

    //完成祷告
    @POST("api/pray/completedPray")
    Call<BaseResponse> completePray(@Body PublishPrayModel completePrayModel);

    //赠送祝福
    @POST("api/pray/blessingPray")
    Call<BaseResponse> blessingPray(@Body PublishPrayModel blessingPrayModel);

    //获取我的祷告
    @POST("api/pray/getMyPrays")
    Call<BaseResponse<List<PrayModel>>> getMyPrays();

    //获取我的祝福
    @POST("api/pray/getMyBlessing")
    Call<BaseResponse<List<PrayModel>>> getMyBlessing();

    //分页获取祷告
    @POST("api/pray/getPraysV1")
    Call<BaseResponse<List<PrayModel>>> getPrays(@Body PageRequest pageRequest);

    //绑定账号
    @POST("api/user/bind")
    Call<BaseResponse> bind(@Body BindRequest bindRequest);
}
