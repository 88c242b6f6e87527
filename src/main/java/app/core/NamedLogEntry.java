package app.core;

/**
 * Prints as the class name followed by the entry's name.
 */
public abstract class NamedLogEntry extends NamedKey implements Logger2 {

    public NamedLogEntry() {
    }

    @Override
    public String toString() {
        // A subclass app.core.Foo named x prints as app.core.Foo(x).
        return new StringBuffer().append(this.getClass().getName()).append("(")
                .append(getName()).append(")").toString();
    }
}
