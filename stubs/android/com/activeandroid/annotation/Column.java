// Stand-in for ActiveAndroid's annotation.Column (the ORM is not served by any registry): names the
// column a model field is stored in.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * The name is required here, unlike ActiveAndroid, which defaults it to the field name.
	 */
	String name();
}
