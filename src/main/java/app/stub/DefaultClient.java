package app.stub;

import client.Client;

import config.ClientConfig;

/** The client that NoOpListener makes, over the configuration it is given. */
public class DefaultClient implements Client {
    public final ClientConfig config;

    public DefaultClient(ClientConfig config) {
        this.config = config;
    }
}
