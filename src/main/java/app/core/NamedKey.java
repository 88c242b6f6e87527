package app.core;

import java.io.Serializable;

abstract class NamedKey implements Logger2, Serializable {
    protected String name;

    public String getName() {
        return name;
    }

    // Replaces a deserialized instance with the shared one for its name.
    protected Object readResolve() {
        return InternTable.intern(getName());
    }
}
