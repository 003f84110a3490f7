/*
 * Marker event with no data, announcing a successful login by type alone.
 */
package com.melnetec.sxttpjc.event;

public class LoginSuccessEvent {
}
