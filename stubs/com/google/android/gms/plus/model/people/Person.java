package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google Play services' Person: the signed-in user, known by display name.
 */
public class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
