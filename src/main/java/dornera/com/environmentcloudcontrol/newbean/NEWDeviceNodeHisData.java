package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台节点历史数据（只为 HttpService 的声明能编译）。
 */
public class NEWDeviceNodeHisData {
}
