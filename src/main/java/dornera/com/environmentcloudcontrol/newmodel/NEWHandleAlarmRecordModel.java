/*
 * Sends alarm-record requests: deleting records, marking one record or several as handled with a
 * message, and fetching a device's alarm history. The three write calls decode a Boolean and pass
 * it to successInfo as the text "true" or "false", so a false answer from the server still arrives
 * as success. failInfo is reached only through an ApiException. The two handling calls share
 * HandleAlarmRecordHInt, so one listener implementation can serve both.
 */
package dornera.com.environmentcloudcontrol.newmodel;

import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class NEWHandleAlarmRecordModel extends BaseModel{
    public interface DelRecordHint {
        void successInfo(String msg);
        void failInfo(String errString);
    }
    public void delAlarmRecords(String handleAlarmRecordIds, final DelRecordHint delRecordHint){
        // The ids go to the service as one String, unchanged; how several ids are joined into it
        // is left to the caller.
        httpService.xindelAlarmRecordsById(handleAlarmRecordIds)
                .compose(new CommonTransformer<Boolean>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(Boolean flag) {
                        // Unlike setRelayAction in NEWDeviceRelayModel, a false result is not
                        // routed to failInfo; the caller must compare msg with "false" to detect
                        // it.
                        delRecordHint.successInfo(flag.toString());
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        delRecordHint.failInfo(ex.message);
                    }
                });
    }
    public interface HandleAlarmRecordHInt {
        void successInfo(String msg);
        void failInfo(String errString);
    }
    public void handleAlarmRecordById(String handleAlarmRecordId,String handleMsg, final HandleAlarmRecordHInt handleAlarmRecordHInt){
        httpService.xinhandleAlarmRecordById(handleAlarmRecordId,handleMsg)
                .compose(new CommonTransformer<Boolean>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(Boolean flag) {
                        handleAlarmRecordHInt.successInfo(flag.toString());
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        handleAlarmRecordHInt.failInfo(ex.message);
                    }
                });
    }
    public void handleAlarmRecords(String recordIds,String handleMsg, final HandleAlarmRecordHInt handleAlarmRecordHInt){
        // Uses the same callback and result handling as handleAlarmRecordById, but recordIds
        // covers several records in one String and one request.
        httpService.xinhandleAlarmRecords(recordIds,handleMsg)
                .compose(new CommonTransformer<Boolean>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(Boolean flag) {
                        handleAlarmRecordHInt.successInfo(flag.toString());
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        handleAlarmRecordHInt.failInfo(ex.message);
                    }
                });
    }
    public interface AlarmRecordHint {
        void successInfo(List<NEWAlarmInfo> alarmInfoList);
        void failInfo(String errString);
    }
    /**
     * 获取设备的历史报警记录（factorId、beginTime、endTime 为 null 时不带该参数）
     */
    public void getAlarmRecords(int deviceAddr, String factorId, String beginTime, String endTime, final AlarmRecordHint alarmRecordHint){
        // The four filters are handed to the service in one call, and the decoded list goes to
        // successInfo as received, with no sorting or filtering here.
        httpService.getxinDeviceAlarmRecord(deviceAddr,factorId,beginTime,endTime)
                .compose(new CommonTransformer<List<NEWAlarmInfo>>())
                .subscribe(new CommonSubscriber<List<NEWAlarmInfo>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NEWAlarmInfo> alarmInfoList) {
                        alarmRecordHint.successInfo(alarmInfoList);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // The base handler runs first, so its shared error reaction happens before
                        // the caller is told through failInfo.
                        super.onError(ex);
                        alarmRecordHint.failInfo(ex.message);
                    }
                });
    }
}
