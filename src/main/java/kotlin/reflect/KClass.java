package kotlin.reflect;

import kotlin.reflect.c;

public interface KClass<T> extends c {
    /**
     * Object already supplies hashCode, so this redeclaration adds no obligation.
     */
    @Override
    int hashCode();
}
