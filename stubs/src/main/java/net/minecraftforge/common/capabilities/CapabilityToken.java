package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Stand-in for Forge's capability type token; subclassed anonymously to keep the type argument. */
public abstract class CapabilityToken<T> {
    String typeName() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return type.getTypeName();
    }
}
