// Stand-in for a library's factory of clients.
package client;

import config.ClientConfig;

public interface ClientFactory {
    Client createClient(ClientConfig config);
}
