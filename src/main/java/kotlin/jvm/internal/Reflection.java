package kotlin.jvm.internal;

import kotlin.reflect.f;
import kotlin.reflect.KClass;

public class Reflection {
    private static final ReflectionFactory factory;
    private static final KClass[] emptyKClassArray = new KClass[0];

    static {
        ReflectionFactory impl = null;
        try {
            impl = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e2) {
        } catch (InstantiationException e3) {
        } catch (IllegalAccessException e4) {
        }
        if (impl == null) {
            impl = new ReflectionFactory();
        }
        factory = impl;
    }

    public static KClass getOrCreateKotlinClass(Class jClass) {
        return factory.createKotlinClass(jClass);
    }

    public static String renderLambdaToString(Lambda lambda) {
        return factory.renderLambdaToString(lambda);
    }

    public static f property1(PropertyReference1 p) {
        return factory.property1(p);
    }
}
