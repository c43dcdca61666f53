package com.rendatra.objects;

/**
 * A blocked number and the name it was saved with.
 */
public class BlockedContact {

    private final String number;
    private final String name;

    public BlockedContact(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
