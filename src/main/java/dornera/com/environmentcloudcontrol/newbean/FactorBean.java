package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台因子配置。
 */
public class FactorBean {
}
