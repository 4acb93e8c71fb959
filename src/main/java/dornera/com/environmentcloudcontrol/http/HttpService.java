/*
 * Declares the REST endpoints that Retrofit turns into calls, each returning an RxJava 1
 * Observable that usually wraps the decoded body in BaseHttpResult. The upper block uses the appv3
 * paths, where devices are keyed by numeric ids or a string deviceKey. The block marked 新版服务器接口
 * uses the app paths, where devices are keyed by an int deviceAddr. getDeviceTree instead returns
 * a raw ResponseBody, so its caller must read and parse the bytes itself. Observable return types
 * work only if the Retrofit instance that implements this interface has an RxJava call adapter
 * registered.
 */
package dornera.com.environmentcloudcontrol.http;

import java.util.List;

import dornera.com.environmentcloudcontrol.base.BaseHttpResult;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceAreaTreeData;
import dornera.com.environmentcloudcontrol.bean.DeviceCameraBean;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.bean.RelayBean;
import dornera.com.environmentcloudcontrol.bean.UserData;
import dornera.com.environmentcloudcontrol.bean.VisitorBean;
import dornera.com.environmentcloudcontrol.newbean.FactorBean;
import dornera.com.environmentcloudcontrol.newbean.GroupBean;
import dornera.com.environmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.environmentcloudcontrol.newbean.NEWDeviceCameraBean;
import dornera.com.environmentcloudcontrol.newbean.NEWDeviceNodeHisData;
import dornera.com.environmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.environmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.environmentcloudcontrol.newbean.NewRelayBean;
import dornera.com.environmentcloudcontrol.newbean.NewUserBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpService {
    //登录
    @FormUrlEncoded
    @POST("app/user/login")
    Observable<BaseHttpResult<NewUserBean>> newlogin(@Field("loginName") String account,
             @Field("loginPassword") String password);
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("appv3/device/Login")
    Observable<BaseHttpResult<UserData>> login(@Body RequestBody account);

    // 获取设备树(参数id是父节点的id)
    @GET("appv3/device/devicetree")
    Observable<ResponseBody> getDeviceTree(@Query("id") String id);

    // 获取所有的设备树，含有地区信息
    @GET("appv3/device/allUserDevicesArea")
    Observable<BaseHttpResult<List<DeviceAreaTreeData>>> getAllDeviceTree();

    //获取设备组（设备分组）
    @GET("appv3/device/userdevices")
    Observable<BaseHttpResult<List<Device>>> getDevicesGroup();

    //根据地区获取设备
    @GET("appv3/device/getDeviceByAreaId")
    Observable<BaseHttpResult<List<Device>>> getDevicesForAreaByAreaId(@Query("areaId") int areaId);

    //获取设备节点（设备末端）
    @GET("appv3/device/userterms")
    Observable<BaseHttpResult<List<Device>>> getDeviceForNode(@Query("deviceId") int deviceId);

    //获取设备的继电器
    @GET("appv3/device/userrelays")
    Observable<BaseHttpResult<List<RelayBean>>> getDeviceForRelay(@Query("deviceId") int deviceId);

    //获取带摄像头的设备ID
    @GET("appv3/device/cameradevices")
    Observable<BaseHttpResult<int[]>> getCameraDeviceIds();

    //获取摄像头配置列表
    @GET("appv3/device/getcameras")
    Observable<BaseHttpResult<List<DeviceCameraBean>>> getDeviceCameras(@Query("deviceId") int deviceId);

    //继电器操作
    @FormUrlEncoded
    @POST("appv3/device/setrelay")
    Observable<BaseHttpResult<String>> setDeviceForRelay(@Field("deviceId") int deviceId,
            @Field("opt") int opt, @Field("relayId") int relayId);

    //获取节点最新数据
    @GET("appv3/device/indexDate")
    Observable<BaseHttpResult<List<RealTimeDataBean>>> getDeviceRealTimeData();
    //根据设备地址获取节点最新数据
    @GET("appv3/device/indexDate")
    Observable<BaseHttpResult<List<RealTimeDataBean>>> getDeviceRealTimeDataByDevAddress(@Query("devaddr") String devaddr);

    //设备总量及状态统计
    @GET("appv3/device/deviceTotalStatus")
    Observable<BaseHttpResult<DeviceTotalStatusData>> getDeviceTotalStatusData();

    //节点历史数据
    @GET("appv3/data/QueryHistoryList")
    Observable<BaseHttpResult<List<DeviceNodeHisData>>> getDeviceNodeHistory(@Query("deviceKey") String deviceKey,
            @Query("nodeId") Integer nodeId, @Query("beginTime") String beginTime,
            @Query("endTime") String endTime, @Query("isAlarmData") Integer isAlarmData);

    //获取访客账号
    @GET("appv3/device/getDemoUser")
    Observable<BaseHttpResult<VisitorBean>> getVisitorUser();

    //修改设备信息
    @FormUrlEncoded
    @POST("appv3/device/savedeviceinfo")
    Observable<BaseHttpResult<String>> updateDeviceConfig(@Field("id") int id,
            @Field("devname") String devname, @Field("savedateinterval") int savedateinterval,
            @Field("smsinterval") int smsinterval, @Field("emailinterval") int emailinterval,
            @Field("offlineinterval") int offlineinterval, @Field("smsalertmax") int smsalertmax);

    //根据节点ID获取节点配置
    @GET("appv3/device/getTremByTermId")
    Observable<BaseHttpResult<DeviceNode>> getTermConfigById(@Query("termId") int termId);

    //修改节点信息
    @FormUrlEncoded
    @POST("appv3/device/saveterminfo")
    Observable<BaseHttpResult<String>> updateDeviceNodeConfig(@Field("id") int id,
            @Field("nodeType") int nodeType, @Field("termname") String termname,
            @Field("digits") int digits, @Field("tempName") String tempName,@Field("tag1") String tag1, @Field("tempMax") float tempMax,@Field("tempMin") float tempMin,
            @Field("humName") String humName, @Field("tag2") String tag2, @Field("humMax") float humMax,@Field("humMin") float humMin);

    //新增一条自定义数据
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("appv3/data/InsertHistoryData")
    Observable<BaseHttpResult<String>> addHisData(@Body RequestBody dataRequest);
    //修改一条自定义数据
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("appv3/data/UpdateHistoryData")
    Observable<BaseHttpResult<String>> changeHisData(@Body RequestBody dataRequest);
    //删除自定义数据
    @FormUrlEncoded
    @POST("appv3/data/deletehistory")
    Observable<BaseHttpResult<String>> delHisDataById(@Field("ids") String ids);


    //-------------------新版服务器接口-------------------------------------
    /**
     *获取分组数据
     */
    @GET("app/group/groupList")
    Observable<BaseHttpResult<List<GroupBean>>> getDeviceGroup();
    /**
     *根据分组ID获取设备列表
     */
    @GET("app/group/deviceListByGroupId")
    Observable<BaseHttpResult<List<NewDeviceBean>>> getDevicesForGroupId(@Query("groupId") String groupId);

    /**
     *获取设备列表
     */
    @GET("app/device/deviceList")
    Observable<BaseHttpResult<List<NewDeviceBean>>> getnewDevices();
    /**
     *根据设备地址获取设备信息
     */
    @GET("app/device/getDeviceByDeviceAddr")
    Observable<BaseHttpResult<NewDeviceBean>> getDeviceInfo(@Query("deviceAddr") int deviceAddr);

    /**
     *根据设备地址获取设备摄像头列表
     */
    @GET("app/sysDeviceCamera/cameraListByDeviceAddr")
    Observable<BaseHttpResult<List<NEWDeviceCameraBean>>> getxinDeviceCameras(@Query("deviceAddr") int deviceAddr);

    /**
     *根据设备地址获取因子配置
     */
    @GET("app/factor/factorListByDeviceAddr")
    Observable<BaseHttpResult<List<FactorBean>>> getDeviceForFactor(@Query("deviceAddr") int deviceAddr);
    /**
     *根据设备地址获取继电器配置
     */
    @GET("app/relay/relayListByDeviceAddr")
    Observable<BaseHttpResult<List<NewRelayBean>>> getnewDeviceForRelay(@Query("deviceAddr") int deviceAddr);

    /**
     *获取最新数据
     */
    @GET("app/data/realTimeData")
    Observable<BaseHttpResult<List<NEWRealTimeDataBean>>> getnewDeviceRealTimeData();
    /**
     *根据设备地址获取最新数据
     */
    @GET("app/data/realTimeDataByDeviceAddr")
    Observable<BaseHttpResult<NEWRealTimeDataBean>> getnewDeviceRealTimeDataByDevAddress(@Query("deviceAddr") int deviceAddr);

    /**
     * 设备状态统计
     */
    @GET("app/data/deviceStatusSum")
    Observable<BaseHttpResult<DeviceTotalStatusData>> getnewDeviceTotalStatusData();

    /**
     * //节点历史数据
     */
    @GET("app/data/historyList")
    Observable<BaseHttpResult<List<NEWDeviceNodeHisData>>> getnewDeviceNodeHistory(@Query("deviceAddr") int deviceAddr,
                                                              @Query("nodeid") Integer nodeId, @Query("startTime") String startTime,
                                                              @Query("endTime") String endTime);
    /**
     * //获取历史报警
     */
    @GET("app/data/getAlarmRecords")
    Observable<BaseHttpResult<List<NEWAlarmInfo>>> getxinDeviceAlarmRecord(@Query("deviceAddr") int deviceAddr,
                                                              @Query("factorId") String factorId, @Query("beginTime") String beginTime,
                                                              @Query("endTime") String endTime);

    /**
     * 删除历史报警
     */
    @FormUrlEncoded
    @POST("app/data/delAlarmRecords")
    Observable<BaseHttpResult<Boolean>> xindelAlarmRecordsById(@Field("alarmIds") String alarmIds);
    /**
     * //处理历史报警
     */
    @FormUrlEncoded
    @POST("app/data/handleAlarmRecord")
    Observable<BaseHttpResult<Boolean>> xinhandleAlarmRecordById(@Field("alarmRecordId") String alarmRecordId,
                                                                @Field("handMsg") String handMsg);
    /**
     * //批量处理历史报警
     */
    @FormUrlEncoded
    @POST("app/data/handleAlarmRecords")
    Observable<BaseHttpResult<Boolean>> xinhandleAlarmRecords(@Field("alarmRecords") String alarmRecords,
                                                                 @Field("handMsg") String handMsg);
    /**
     * //设定因子配置
     */
    @FormUrlEncoded
    @POST("app/factor/updateFactor")
    Observable<BaseHttpResult<Boolean>> updatenewDeviceFactorConfig(@Field("factorId") String factorId, @Field("deviceAddr") int deviceAddr,
                                                                   @Field("nodeId") int nodeId, @Field("factorName") String factorName, @Field("factorIcon") String factorIcon,
                                                                   @Field("coefficient") float coefficient, @Field("offset") float offset, @Field("alarmDelay") int alarmDelay,
                                                                   @Field("alarmRate") int alarmRate, @Field("digits") int digits, @Field("unit") String unit,
                                                                   @Field("sort") int sort,@Field("enabled") Byte enabled );


    /**
     *修改设备信息
     */
    @FormUrlEncoded
    @POST("app/device/updateDevice")
    Observable<BaseHttpResult<Boolean>> updatenewDeviceConfig(@Field("deviceAddr") int deviceAddr,
                                                            @Field("deviceName") String deviceName, @Field("savedatainterval") int savedatainterval,
                                                            @Field("offlineinterval") int offlineinterval, @Field("alarmSwitch") int alarmSwitch,
                                                            @Field("alarmRecord") byte alarmRecord, @Field("useMarkLocation") boolean useMarkLocation);

//继电器操作
    @FormUrlEncoded
    @POST("app/deviceOperate/setRelay")
    Observable<BaseHttpResult<Boolean>> setxinDeviceForRelay(@Field("deviceAddr") int deviceAddr,
                                                 @Field("opt") int opt,
                                                 @Field("relayNo") int relayNo);
    //-------------------新版服务器接口----------

}
