package kotlin.jvm.internal;

import kotlin.reflect.f;
import kotlin.reflect.KClass;

public class ReflectionFactory {
    public KClass createKotlinClass(Class jClass) {
        return new ClassReference(jClass);
    }

    public String renderLambdaToString(Lambda lambda) {
        // Keeps only the first generic interface. For example, kotlin.jvm.functions.Function1<...>
        // becomes Function1<...>, and other names stay whole.
        String className = lambda.getClass().getGenericInterfaces()[0].toString();
        if (className.startsWith("kotlin.jvm.functions.")) {
            className = className.substring("kotlin.jvm.functions.".length());
        }
        return className;
    }

    public f property1(PropertyReference1 p) {
        return p;
    }
}
