// Stand-in for a library's client configuration.
package config;

public class ClientConfig {
}
