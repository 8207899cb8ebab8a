/*
 * Holds the fields parsed from one JSON result as immutable values; ResultCallback builds one only
 * when rsa_public_key_pem is non-empty.
 */
package app.callback;

public final class DcInfo {
    public final String description;
    public final int dcId;
    public final boolean hasIcon;
    public final String name;
    public final String publicKeyPem;

    /**
     * The key text comes first here, unlike the order in which the fields are declared.
     */
    public DcInfo(String publicKeyPem, int dcId, String name, String description, boolean hasIcon) {
        this.dcId = dcId;
        this.name = name;
        this.description = description;
        this.hasIcon = hasIcon;
        this.publicKeyPem = publicKeyPem;
    }
}
