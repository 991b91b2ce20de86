package reflection;

import java.lang.reflect.Method;

public class ReflectInvoker {

	public static Object invoke(Method method, Object receiver, Object[] args) throws Exception {
		return method.invoke(receiver, args);
	}
}
