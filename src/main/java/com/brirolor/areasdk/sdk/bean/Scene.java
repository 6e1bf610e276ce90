/*
 * Plain bean for one scene, an int ID and a name; SearchSceneCallBack delivers a list of them.
 */
package com.brirolor.areasdk.sdk.bean;

public class Scene {
    private int sceneID;
    private String name;

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
