package com.comscore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for comScore's Configuration (the real library runs only on a device, see Analytics):
 * the publisher clients and the labels sent with every event.
 */
public final class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<>();
    private final Map<String, String> persistentLabels = new HashMap<>();

    Configuration() {
    }

    public synchronized void addClient(PublisherConfiguration client) {
        clients.add(client);
    }

    public synchronized void setPersistentLabel(String name, String value) {
        persistentLabels.put(name, value);
    }

    public synchronized void removePersistentLabel(String name) {
        persistentLabels.remove(name);
    }

    public synchronized Map<String, String> getPersistentLabels() {
        return new HashMap<>(persistentLabels);
    }
}
