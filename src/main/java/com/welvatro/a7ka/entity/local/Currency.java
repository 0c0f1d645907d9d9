package com.welvatro.a7ka.entity.local;

/**
 * A currency: its key (such as "USD") and its display name.
 */
public class Currency {
    public final String key;
    public final String value;

    public Currency(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
