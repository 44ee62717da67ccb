package b.c

/**
 * Returns the Java object type of this class: for a primitive class the matching boxed class
 * (`int` to `java.lang.Integer`, `void` to `java.lang.Void` and so on), for any other class the class itself.
 */
val <T : Any> b.e.b_2<T>.javaObjectType: Class<T>
    get() {
        val thisJClass = (this as b.c.b.b_2).a()
        // Non-primitive classes are already object types and come back unchanged.
        if (!thisJClass.isPrimitive) return thisJClass as Class<T>

        // Primitive class names are the lower-case keywords; an unlisted name falls back to the
        // class itself.
        return when (thisJClass.name) {
            "double" -> java.lang.Double::class.java
            "int" -> java.lang.Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> java.lang.Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> thisJClass
        } as Class<T>
    }
