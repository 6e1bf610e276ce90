/*
 * Builds a control snapshot from an EquipmentControlInfo response by copying its scenes, rooms and
 * sub-devices into new lists, leaving out sub-devices of certain types. Each list stays null when
 * its source list is null or empty, so callers must check for null rather than for size zero. The
 * constructor does not set devID; only setDevID fills it.
 */
package com.welmelor.app.smarthome.entity;

import com.welmelor.app.uhomeusers.entity.EquipmentControlInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EqCtrModel implements Serializable {
    private static final long serialVersionUID = 6486910537160733538L;

    /**
     * The argument and its getData() result must be non-null, since both are used without a check.
     */
    public EqCtrModel(EquipmentControlInfo soapObj) {
        if (soapObj.getData().getScens() != null && soapObj.getData().getScens().size() > 0) {
            this.CurListScene = new ArrayList<Scene>();
            for (Scene scene : soapObj.getData().getScens()) {
                this.CurListScene.add(scene);
            }
        }
        if (soapObj.getData().getRooms() != null && soapObj.getData().getRooms().size() > 0) {
            this.CurListRoom = new ArrayList<ControlRoom>();
            for (ControlRoom roomdev : soapObj.getData().getRooms()) {
                this.CurListRoom.add(roomdev);
            }
        }

        if (soapObj.getData().getSons() != null && soapObj.getData().getSons().size() > 0) {
            this.Cursondev = new ArrayList<Sondev>();
            for (Sondev sondev : soapObj.getData().getSons()) {
                // The excluded types are 11 to 17, 20 and 24 to 27. All others, such as 18 or 21,
                // are kept in response order.
                if (sondev.getOp_deviceType() != 11 && sondev.getOp_deviceType() != 12 && sondev.getOp_deviceType() != 13 && sondev.getOp_deviceType() != 14 && sondev.getOp_deviceType() != 15 && sondev.getOp_deviceType() != 16  && sondev.getOp_deviceType() != 17 && sondev.getOp_deviceType() != 20
                        && sondev.getOp_deviceType() != 24 && sondev.getOp_deviceType() != 25 && sondev.getOp_deviceType() != 26 && sondev.getOp_deviceType() != 27) {
                    this.Cursondev.add(sondev);
                }
            }
        }
    }

    public String devID;
    /**
     * The list is new, but it holds the same Scene objects as the response.
     */
    public List<Scene> CurListScene;
    public List<ControlRoom> CurListRoom;
    public List<Sondev> Cursondev;

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public List<Scene> getCurListScene() {
        return CurListScene;
    }

    public void setCurListScene(List<Scene> curListScene) {
        CurListScene = curListScene;
    }

    public List<ControlRoom> getCurListRoom() {
        return CurListRoom;
    }

    public void setCurListRoom(List<ControlRoom> curListRoom) {
        CurListRoom = curListRoom;
    }

    public List<Sondev> getCursondev() {
        return Cursondev;
    }

    public void setCursondev(List<Sondev> cursondev) {
        Cursondev = cursondev;
    }

    private String validateValue(String str) {
        if (str == null || "".equals(str) || "anyType{}".equals(str)) {
            return null;
        }
        return str;
    }
}
