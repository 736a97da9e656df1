// Stand-in for xUtils' com.lidroid.xutils.view.annotation.event.OnClick (view injection), which no
// registry here serves: the ids of the views whose clicks InjectUtils sends to the method.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
