package messages;

/** Told about messages and errors. */
public interface MessageCallbacks {
    void Y(String s);

    void u(String s, Throwable th);
}
