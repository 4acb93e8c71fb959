/*
 * Stores four integer positions, a group id and a flag as a Realm object; new instances get fixed
 * default positions, and the setters overwrite them one at a time.
 */
package dornera.com.environmentcloudcontrol.bean;

import io.realm.RealmObject;

public class SetItem extends RealmObject {
    private int position1;
    private int position2;
    private int position3;
    private int position4;

    private String groupId;

    private boolean isSet;

    /**
     * Realm builds objects through this public no-argument constructor; the first two positions
     * default to 0 and 1, the last two to -1, and the flag to false.
     */
    public SetItem(){
        position1 = 0;
        position2 = 1;
        position3 = -1;
        position4 = -1;
        isSet = false;
    }

    public int getPosition1() {
        return position1;
    }

    public int getPosition2() {
        return position2;
    }

    public int getPosition3() {
        return position3;
    }

    public int getPosition4() {
        return position4;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPosition1(int position) {
        this.position1 = position;
    }

    public void setPosition2(int position2) {
        this.position2 = position2;
    }

    public void setPosition3(int position3) {
        this.position3 = position3;
    }

    public void setPosition4(int position4) {
        this.position4 = position4;
    }
}
