/*
 * Holds process-wide static values. Mutable fields cover location, user id, connection and cloud
 * flags, and toast texts, and final members hold integer codes, string keys, host names and a
 * path. The integer codes fall between 100009 and 100313, grouped into connection, command and
 * thread-control blocks. None of the mutable fields is volatile or guarded, so reads across
 * threads depend on synchronization in the code that uses them.
 */
package dornera.com.environmentcloudcontrol.constant;

public class GlobalConst {
    /**
     * Both coordinates start at 0, so an unassigned position reads as 0,0.
     */
    public static double longitude=0;

    public static double latitude=0;

    /**
     * Null until some code assigns it.
     */
    public static String userId;

    /**
     * These three flags start false and, not being final, can be reassigned at runtime by any
     * class.
     */
    public static boolean blueToothStatus = false;

    public static boolean ISCONNECT = false;

    public static boolean IS_NEWCLOUD = false;

    /**
     * The toast texts are not final either, so once one is replaced, every later reader sees the
     * new value.
     */
    public static String toast_fail = "Fail";

    public static String toast_success = "Done";

    public static String toast_notconnect = "Please connect printer";

    public static final String Application_FileName = "JNRS";

    public static final String IP = "IP";

    public static final String PORT = "PORT";

    public static final String ADDRESS = "ADDRESS";

    /**
     * These four constants hold host names, not numeric addresses.
     */
    public static final String CONTENTUNIONCLOUDIP = "iot.cloud-service.example";

    public static final String MEDICINECLOUDIP = "yy.cloud-service.example";

    public static final String SIMPLECLOUDIP = "www.cloud-service.example";

    public static final String NEW_CLOUD_IP = "www.cloud-service-new.example";

    public static final String VISITORID = "";               //visitor's id

    public static final String APP_APK_NAME = "环境云控通.apk";

    /**
     * The Bluetooth result code is one below its request code, while the network pair and the USB
     * pair below have the result one above.
     */
    public static final int MSG_WORKTHREAD_HANDLER_CONNECTBT = 100010;
    public static final int MSG_WORKTHREAD_SEND_CONNECTBTRESULT = 100009;
    public static final int MSG_WORKTHREAD_HANDLER_CONNECTNET = 100011;
    public static final int MSG_WORKTHREAD_SEND_CONNECTNETRESULT = 100012;

    //Usb connect
    public static final int MSG_WORKTHREAD_HANDLER_CONNECTUSB = 100028;
    public static final int MSG_WORKTHREAD_SEND_CONNECTUSBRESULT = 100029;
    /*
 * Command to be sent
 */

    public static final int CMD_POS_WRITE = 100100;
    /**
     * Each result code in this block is one above its command, e.g. CMD_POS_WRITE 100100 pairs
     * with this 100101.
     */
    public static final int CMD_POS_WRITERESULT = 100101;
    public static final int CMD_POS_WRITE_BT_FLOWCONTROL = 100307;
    public static final int CMD_POS_WRITE_BT_FLOWCONTROL_RESULT = 100308;
    public static final int CMD_UPDATE_PROGRAM = 100309;
    public static final int CMD_UPDATE_PROGRAM_RESULT = 100310;
    /**
     * A third code in the update group, one above its result at 100310.
     */
    public static final int CMD_UPDATE_PROGRAM_PROGRESS = 100311;
    public static final int CMD_EMBEDDED_SEND_TO_UART = 100312;
    public static final int CMD_EMBEDDED_SEND_TO_UART_RESULT = 100313;
    public static final int CMD_POS_READ = 100102;
    public static final int CMD_POS_READRESULT = 100103;
    public static final int CMD_POS_SETKEY = 100104;
    public static final int CMD_POS_SETKEYRESULT = 100105;
    public static final int CMD_POS_CHECKKEY = 100106;
    public static final int CMD_POS_CHECKKEYRESULT = 100107;
    public static final int CMD_POS_PRINTPICTURE = 100108;
    public static final int CMD_POS_PRINTPICTURERESULT = 100109;
    public static final int CMD_POS_STEXTOUT = 100110;
    public static final int CMD_POS_STEXTOUTRESULT = 100111;
    public static final int CMD_POS_SALIGN = 100112;
    public static final int CMD_POS_SALIGNRESULT = 100113;
    public static final int CMD_POS_SETLINEHEIGHT = 100114;
    public static final int CMD_POS_SETLINEHEIGHTRESULT = 100115;
    public static final int CMD_POS_SETRIGHTSPACE = 100116;
    public static final int CMD_POS_SETRIGHTSPACERESULT = 100117;
    public static final int CMD_POS_SETCHARSETANDCODEPAGE = 100118;
    public static final int CMD_POS_SETCHARSETANDCODEPAGERESULT = 100119;
    public static final int CMD_POS_SETBARCODE = 100120;
    public static final int CMD_POS_SETBARCODERESULT = 100121;
    public static final int CMD_POS_SETQRCODE = 100122;
    public static final int CMD_POS_SETQRCODERESULT = 100123;
    /**
     * Has no matching result constant and takes 100306, just below the 100307 flow-control code.
     */
    public static final int CMD_POS_PRINTBWPICTURE = 100306;
    /**
     * Has the same value, 100123, as CMD_POS_SETQRCODERESULT, so the two cannot both be case
     * labels in one switch.
     */
    public static final int CMD_EPSON_SETQRCODE = 100123;
    public static final int CMD_EPSON_SETQRCODERESULT = 100124;

    /**
     * Thread-control codes use 100300 to 100305, below the 100306 to 100313 commands declared
     * earlier.
     */
    public static final int MSG_ALLTHREAD_READY = 100300;
    public static final int MSG_PAUSE_HEARTBEAT = 100301;
    public static final int MSG_RESUME_HEARTBEAT = 100302;
    public static final int MSG_ON_RECIVE = 100303;
    public static final int CMD_WRITE = 100304;
    public static final int CMD_WRITERESULT = 100305;


    //normal
    public static final String SERIAL2="serial2";
    public static final String SERIAL1="serial1";
    public static final String PARCE1="parce1";
    public static final String PARCE2="parce2";


    public static final String LOADINGTEXT = "LOADINGTEXT";

    public static final String INTERVAL = "INTERVAL";

    /**
     * Keys run 1 to 6 here and 1 to 4 in the groups below; each value is the lowercase form of its
     * constant name.
     */
    public static final String INTPARA1="intpara1";
    public static final String INTPARA2="intpara2";
    public static final String INTPARA3="intpara3";
    public static final String INTPARA4="intpara4";
    public static final String INTPARA5="intpara5";
    public static final String INTPARA6="intpara6";

    public static final String STRPARA1="strpara1";
    public static final String STRPARA2="strpara2";
    public static final String STRPARA3="strpara3";
    public static final String STRPARA4="strpara4";

    public static final String BYTESPARA1="bytespara1";
    public static final String BYTESPARA2="bytespara2";
    public static final String BYTESPARA3="bytespara3";
    public static final String BYTESPARA4="bytespara4";

    public static final String OBJECT1="object1";
    public static final String OBJECT2="object2";
    public static final String OBJECT3="object3";
    public static final String OBJECT4="object4";

    /**
     * Each of these keys holds the same text as its constant name.
     */
    public static final String SP_LANGUAGE = "SP_LANGUAGE";

    public static final String SP_COUNTRY = "SP_COUNTRY";

    public static final String NOTIFICATION_BEGIN_TIME = "NOTIFICATION_BEGIN_TIME";

    public static final String NOTIFICATION_END_TIME = "NOTIFICATION_END_TIME";

    public static final String IS_OPEN_ALARM_NOTIFICATION = "IS_OPEN_ALARM_NOTIFICATION";

    public static final String IS_OPEN_APP_NOTIFICATION = "IS_OPEN_APP_NOTIFICATION";

    /**
     * Has no leading or trailing slash.
     */
    public static final String FACTOR_PATH="nodeImg/node";

}
