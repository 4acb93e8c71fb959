package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台因子配置（只为 HttpService 的声明能编译）。
 */
public class FactorBean {
}
