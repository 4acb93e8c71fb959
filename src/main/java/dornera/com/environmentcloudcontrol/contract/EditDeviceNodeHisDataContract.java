/*
 * Adds and changes history data from raw JSON strings, each reported by its own success or fail
 * callback carrying a string.
 */
package dornera.com.environmentcloudcontrol.contract;

public class EditDeviceNodeHisDataContract {

    public interface EditDeviceNodeHisDataView {
        void addSuccessInfo(String msg);

        void addFailInfo(String error);

        void changeSuccessInfo(String msg);

        void changeFailInfo(String error);
    }

    public interface EditDeviceNodeHisDataPresenter {
        void addData(
                String json
        );

        void changeData(
                String json
        );
    }
}
