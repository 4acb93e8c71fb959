/*
 * Empty marker type for models; it declares no methods to implement.
 */
package dornera.com.environmentcloudcontrol.mvp;

public interface IModel {

}
