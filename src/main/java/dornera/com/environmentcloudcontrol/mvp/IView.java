/*
 * Empty marker type for views, used to bound IPresenter's type parameter.
 */
package dornera.com.environmentcloudcontrol.mvp;

public interface IView {

}
