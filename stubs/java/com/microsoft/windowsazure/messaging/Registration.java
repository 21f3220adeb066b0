// Stand-in for the Azure notification hub registration: its id, the device handle and tags.
package com.microsoft.windowsazure.messaging;

public class Registration {
    private final String registrationId;
    public final String pnsHandle;
    public final String[] tags;

    Registration(String registrationId, String pnsHandle, String[] tags) {
        this.registrationId = registrationId;
        this.pnsHandle = pnsHandle;
        this.tags = tags;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
