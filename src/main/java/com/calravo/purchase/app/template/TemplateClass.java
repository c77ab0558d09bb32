/*
 * Runtime field annotation naming, through template(), the Activity class TemplateUtils starts for
 * the annotated route constant.
 */
package com.calravo.purchase.app.template;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TemplateClass {
	Class<?> template();
}
