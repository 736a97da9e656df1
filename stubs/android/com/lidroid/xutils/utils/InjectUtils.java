// Stand-in for the view injection of xUtils (com.lidroid.xutils.utils.InjectUtils), which no
// registry here serves: sets the content view from @ContentView, each @ViewInject field to its
// view and each @OnClick method as the click listener of its views.
package com.lidroid.xutils.utils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InjectUtils {

	/** 界面: 先设布局, 再注入控件和点击 */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(
				ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		injectInto(activity, activity);
	}

	/** Fragment 或 ViewHolder: 从给定的 view 里找控件 */
	public static void inject(Object target, View view) {
		injectInto(target, view);
	}

	private static void injectInto(final Object target, Object source) {
		// 从目标类一直到框架类 (android.* / java.*) 之前的各级父类
		for (Class<?> cls = target.getClass(); cls != null
				&& !cls.getName().startsWith("android.")
				&& !cls.getName().startsWith("java."); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					field.setAccessible(true);
					try {
						field.set(target, find(source, viewInject.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method method : cls.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(target, v);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							if (cause instanceof RuntimeException) {
								throw (RuntimeException) cause;
							}
							if (cause instanceof Error) {
								throw (Error) cause;
							}
							throw new RuntimeException(cause);
						}
					}
				};
				for (int id : onClick.value()) {
					View view = find(source, id);
					// 布局里没有的 id 跳过
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}

	private static View find(Object source, int id) {
		return source instanceof Activity ? ((Activity) source)
				.findViewById(id) : ((View) source).findViewById(id);
	}
}
