package dornera.com.environmentcloudcontrol.contract;

public class EditDeviceNodeHisDataContract {

    public interface EditDeviceNodeHisDataView {
        void addSuccessInfo(String s);

        void addFailInfo(String error);

        void changeSuccessInfo(String s);

        void changeFailInfo(String error);
    }

    public interface EditDeviceNodeHisDataPresenter {
        /**
         * Takes already-serialized JSON, and this interface does not check its shape.
         */
        void addData(
                String json
        );

        void changeData(
                String json
        );
    }
}
