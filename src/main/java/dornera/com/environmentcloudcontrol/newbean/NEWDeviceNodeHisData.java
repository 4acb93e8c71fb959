package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台节点历史数据。
 */
public class NEWDeviceNodeHisData {
}
