// Stand-in for xUtils' com.lidroid.xutils.view.annotation.ViewInject (view injection), which no
// registry here serves: the id of the view that InjectUtils puts into the field.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
