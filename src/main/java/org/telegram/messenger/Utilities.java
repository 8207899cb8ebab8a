package org.telegram.messenger;

public class Utilities {
    public static final DispatchQueue globalQueue = new DispatchQueue("globalQueue");
}
