// Stand-in for Firebase Cloud Messaging (a Google service that can't be had here): a push message.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
        }

        public Builder setData(Map<String, String> data) {
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
