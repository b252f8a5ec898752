package com.galnerel.superrecyclerview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a no-argument getter whose value SuperRecyclerAdapter puts into the row view with the
 * given id: as text into a TextView (TEXT), or as a drawable resource id into an ImageView (IMAGE).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BindField {
    int id();

    Type type() default Type.TEXT;

    enum Type {
        TEXT,
        IMAGE
    }
}
