/*
 * Event carrying only an int action code for subscribers to switch on.
 */
package com.welmelor.app.family.event;

public class LoginEvent {
    public int  action;
    public LoginEvent(int action){
        this.action = action;
    }
}
