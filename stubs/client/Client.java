// Stand-in for a library's client.
package client;

public interface Client {
}
