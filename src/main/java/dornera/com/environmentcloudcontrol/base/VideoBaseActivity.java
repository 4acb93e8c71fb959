package dornera.com.environmentcloudcontrol.base;

/**
 * 视频页面的Activity基类，与BaseActivity相同的生命周期
 */
public abstract class VideoBaseActivity<P extends BasePresenter> extends BaseActivity<P> {
}
