package b.c

// Aliased: inside the getter, a bare `java` means the receiver's KClass.java property, not the package.
import java.lang.Double as JavaDouble
import java.lang.Integer as JavaInteger
import java.lang.Byte as JavaByte
import java.lang.Character as JavaCharacter
import java.lang.Long as JavaLong
import java.lang.Void as JavaVoid
import java.lang.Boolean as JavaBoolean
import java.lang.Float as JavaFloat
import java.lang.Short as JavaShort

/**
 * Returns the Java object type of this class: for a primitive class the matching boxed class
 * (`int` to `java.lang.Integer`, `void` to `java.lang.Void` and so on), for any other class the class itself.
 */
val <T : Any> kotlin.reflect.KClass<T>.javaObjectType: Class<T>
    get() {
        val thisJClass = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
        // Non-primitive classes are already object types and come back unchanged.
        if (!thisJClass.isPrimitive) return thisJClass as Class<T>

        // Primitive class names are the lower-case keywords; an unlisted name falls back to the
        // class itself.
        return when (thisJClass.name) {
            "double" -> JavaDouble::class.java
            "int" -> JavaInteger::class.java
            "byte" -> JavaByte::class.java
            "char" -> JavaCharacter::class.java
            "long" -> JavaLong::class.java
            "void" -> JavaVoid::class.java
            "boolean" -> JavaBoolean::class.java
            "float" -> JavaFloat::class.java
            "short" -> JavaShort::class.java
            else -> thisJClass
        } as Class<T>
    }
