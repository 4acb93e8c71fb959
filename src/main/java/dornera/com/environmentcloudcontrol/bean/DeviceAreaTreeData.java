/*
 * Holds one device record as a mutable bean: int identifiers, name and address strings, text and
 * state strings, alarm switches and intervals, ten phone and ten email slots, coordinates and a
 * few more values. Every getter returns its field exactly as stored and every setter overwrites
 * it, with no checks, copies or conversions. Most fields are typed Object, so any value type can
 * be stored and a reader must test the type before casting. The fields are declared after the
 * accessors, which Java allows.
 */
package dornera.com.environmentcloudcontrol.bean;

/**
 * 设备分区管理实体
 */
public class DeviceAreaTreeData {

    /**
     * Returns 0 when setId was never called, because int fields default to zero, so an id of 0
     * looks the same as an unset id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getDevaddr() {
        return devaddr;
    }

    public void setDevaddr(String devaddr) {
        this.devaddr = devaddr;
    }

    public int getDtype() {
        return dtype;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    /**
     * pid is a plain int like id; nothing here relates the two values, so a record may even hold
     * the same number in both.
     */
    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns whatever object was stored, or null if nothing was. Because the field is Object, a
     * Boolean, a String or any other type is accepted, and callers need an instanceof check before
     * casting.
     */
    public Object getChecked() {
        return checked;
    }

    public void setChecked(Object checked) {
        this.checked = checked;
    }

    public Object getIconcls() {
        return iconcls;
    }

    public void setIconcls(Object iconcls) {
        this.iconcls = iconcls;
    }

    public int getAduid() {
        return aduid;
    }

    public void setAduid(int aduid) {
        this.aduid = aduid;
    }

    /**
     * The two boolean flags use the is prefix and can never be null, defaulting to false, unlike
     * the Object-typed alert fields below, which start as null.
     */
    public boolean isOffalert() {
        return offalert;
    }

    public void setOffalert(boolean offalert) {
        this.offalert = offalert;
    }

    /**
     * The field name already begins with is, so the bean-style getter reads isIsoff; renaming the
     * field or this accessor changes the property name that name-based bean conventions derive.
     */
    public boolean isIsoff() {
        return isoff;
    }

    public void setIsoff(boolean isoff) {
        this.isoff = isoff;
    }

    public Object getSmsalert() {
        return smsalert;
    }

    public void setSmsalert(Object smsalert) {
        this.smsalert = smsalert;
    }

    public Object getCallalert() {
        return callalert;
    }

    public void setCallalert(Object callalert) {
        this.callalert = callalert;
    }

    public Object getEmailalert() {
        return emailalert;
    }

    public void setEmailalert(Object emailalert) {
        this.emailalert = emailalert;
    }

    /**
     * The interval and max values are Object, so their numeric type is fixed only by whoever fills
     * them; any arithmetic on them needs a cast or a parse first, and null must be handled.
     */
    public Object getSmsinterval() {
        return smsinterval;
    }

    public void setSmsinterval(Object smsinterval) {
        this.smsinterval = smsinterval;
    }

    public Object getCallinterval() {
        return callinterval;
    }

    public void setCallinterval(Object callinterval) {
        this.callinterval = callinterval;
    }

    public Object getEmailinterval() {
        return emailinterval;
    }

    public void setEmailinterval(Object emailinterval) {
        this.emailinterval = emailinterval;
    }

    public Object getSmsalertmax() {
        return smsalertmax;
    }

    public void setSmsalertmax(Object smsalertmax) {
        this.smsalertmax = smsalertmax;
    }

    public Object getSavedateinterval() {
        return savedateinterval;
    }

    public void setSavedateinterval(Object savedateinterval) {
        this.savedateinterval = savedateinterval;
    }

    public Object getOfflineinterval() {
        return offlineinterval;
    }

    public void setOfflineinterval(Object offlineinterval) {
        this.offlineinterval = offlineinterval;
    }

    public Object getSmsaccount() {
        return smsaccount;
    }

    public void setSmsaccount(Object smsaccount) {
        this.smsaccount = smsaccount;
    }

    /**
     * The ten phone slots are independent fields with no ordering or uniqueness rule; reading all
     * of them means calling getPhone1 through getPhone10 one by one, and unused slots come back as
     * null.
     */
    public Object getPhone1() {
        return phone1;
    }

    public void setPhone1(Object phone1) {
        this.phone1 = phone1;
    }

    public Object getPhone2() {
        return phone2;
    }

    public void setPhone2(Object phone2) {
        this.phone2 = phone2;
    }

    public Object getPhone3() {
        return phone3;
    }

    public void setPhone3(Object phone3) {
        this.phone3 = phone3;
    }

    public Object getPhone4() {
        return phone4;
    }

    public void setPhone4(Object phone4) {
        this.phone4 = phone4;
    }

    public Object getPhone5() {
        return phone5;
    }

    public void setPhone5(Object phone5) {
        this.phone5 = phone5;
    }

    public Object getPhone6() {
        return phone6;
    }

    public void setPhone6(Object phone6) {
        this.phone6 = phone6;
    }

    public Object getPhone7() {
        return phone7;
    }

    public void setPhone7(Object phone7) {
        this.phone7 = phone7;
    }

    public Object getPhone8() {
        return phone8;
    }

    public void setPhone8(Object phone8) {
        this.phone8 = phone8;
    }

    public Object getPhone9() {
        return phone9;
    }

    public void setPhone9(Object phone9) {
        this.phone9 = phone9;
    }

    public Object getPhone10() {
        return phone10;
    }

    public void setPhone10(Object phone10) {
        this.phone10 = phone10;
    }

    /**
     * The email slots work the same way as the phone slots: ten separate Object fields, none
     * required, none checked, each null until set.
     */
    public Object getEmail1() {
        return email1;
    }

    public void setEmail1(Object email1) {
        this.email1 = email1;
    }

    public Object getEmail2() {
        return email2;
    }

    public void setEmail2(Object email2) {
        this.email2 = email2;
    }

    public Object getEmail3() {
        return email3;
    }

    public void setEmail3(Object email3) {
        this.email3 = email3;
    }

    public Object getEmail4() {
        return email4;
    }

    public void setEmail4(Object email4) {
        this.email4 = email4;
    }

    public Object getEmail5() {
        return email5;
    }

    public void setEmail5(Object email5) {
        this.email5 = email5;
    }

    public Object getEmail6() {
        return email6;
    }

    public void setEmail6(Object email6) {
        this.email6 = email6;
    }

    public Object getEmail7() {
        return email7;
    }

    public void setEmail7(Object email7) {
        this.email7 = email7;
    }

    public Object getEmail8() {
        return email8;
    }

    public void setEmail8(Object email8) {
        this.email8 = email8;
    }

    public Object getEmail9() {
        return email9;
    }

    public void setEmail9(Object email9) {
        this.email9 = email9;
    }

    public Object getEmail10() {
        return email10;
    }

    public void setEmail10(Object email10) {
        this.email10 = email10;
    }

    /**
     * Latitude and longitude are Object rather than double, so both a Number and a numeric string
     * are accepted and no range is checked; they are also set independently of each other.
     */
    public Object getLatitude() {
        return latitude;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public Object getLongitude() {
        return longitude;
    }

    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    public Object getSpare() {
        return spare;
    }

    public void setSpare(Object spare) {
        this.spare = spare;
    }

    public Object getMac() {
        return mac;
    }

    public void setMac(Object mac) {
        this.mac = mac;
    }

    public Object getTerms() {
        return terms;
    }

    public void setTerms(Object terms) {
        this.terms = terms;
    }


    /**
     * id, dtype, pid and aduid are primitive ints and start at 0, and offalert and isoff start
     * false, so a fresh instance already reports values for them; all String and Object fields
     * start null.
     */
    private int id;
    private String devname;
    private String devaddr;
    private int dtype;
    private int pid;
    private String text;
    private String state;
    private Object checked;
    private Object iconcls;
    private int aduid;
    private boolean offalert;
    private boolean isoff;
    private Object smsalert;
    private Object callalert;
    private Object emailalert;
    /**
     * These Object fields carry no unit or type; a reader that expects an Integer will get a
     * ClassCastException if a String was stored instead.
     */
    private Object smsinterval;
    private Object callinterval;
    private Object emailinterval;
    private Object smsalertmax;
    private Object savedateinterval;
    private Object offlineinterval;
    private Object smsaccount;
    /**
     * Phone and email slots are numbered from 1 to 10; there is no array, so changing the slot
     * count means adding or removing field and accessor pairs by hand.
     */
    private Object phone1;
    private Object phone2;
    private Object phone3;
    private Object phone4;
    private Object phone5;
    private Object phone6;
    private Object phone7;
    private Object phone8;
    private Object phone9;
    private Object phone10;
    private Object email1;
    private Object email2;
    private Object email3;
    private Object email4;
    private Object email5;
    private Object email6;
    private Object email7;
    private Object email8;
    private Object email9;
    private Object email10;
    private Object latitude;
    private Object longitude;
    private Object spare;
    private Object mac;
    private Object terms;

}
