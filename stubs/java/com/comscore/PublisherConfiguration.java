package com.comscore;

/**
 * Stand-in for comScore's PublisherConfiguration (the real library runs only on a device, see
 * Analytics): the publisher id of a client.
 */
public final class PublisherConfiguration {

    private final String publisherId;

    private PublisherConfiguration(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public static final class Builder {

        private String publisherId;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(publisherId);
        }
    }
}
