/* Stand-in for the phone's vibration motor (a device): it prints a line where the phone would vibrate. */
package com.nokia.mid.ui;

public class DeviceControl {
    public static void startVibra(int strength, long duration) {
        System.out.println("vibra " + strength + " " + duration + " ms");
    }
}
